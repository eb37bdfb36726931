// Stand-in for the outside package com.businessobjects.cdz_inproc.client (the in-process host of the
// conversion engine), which can't be had: the settings given to CollocatedContainer.init (none here).
package com.businessobjects.cdz_inproc.client;

public class ContainerInfo {
}
