// Stand-in for the outside package com.businessobjects.foundation.logging (the product's logging
// layer), which can't be had: the logger that LoggerManager hands out.
package com.businessobjects.foundation.logging;

public interface ILogger {
	void info(String message);

	void error(String message, Throwable t);
}
