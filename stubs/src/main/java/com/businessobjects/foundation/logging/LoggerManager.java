// Stand-in for the outside package com.businessobjects.foundation.logging (the product's logging
// layer), which can't be had: hands every call on to the log4j 1.2 logger of the given class.
package com.businessobjects.foundation.logging;

import org.apache.log4j.Logger;

public class LoggerManager {
	public static ILogger getLogger(Class c) {
		final Logger logger = Logger.getLogger(c);
		return new ILogger() {
			public void info(String message) {
				logger.info(message);
			}

			public void error(String message, Throwable t) {
				logger.error(message, t);
			}
		};
	}
}
