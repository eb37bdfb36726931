// Stand-in for the outside package com.businessobjects.cdz_inproc.client (the in-process host of the
// conversion engine), which can't be had: thrown when the container or its engine fails.
package com.businessobjects.cdz_inproc.client;

public class ContainerException extends Exception {
	public ContainerException(String message) {
		super(message);
	}

	public ContainerException(String message, Throwable cause) {
		super(message, cause);
	}
}
