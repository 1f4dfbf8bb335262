/*
 * Spring condition that lets annotated beans or configuration register only while
 * Constants.ENABLE_BOOTSTRAP is true.
 */
package com.welrozo.condition;

import com.welrozo.helper.Constants;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.context.annotation.Condition;
import org.springframework.context.annotation.ConditionContext;
import org.springframework.core.type.AnnotatedTypeMetadata;

public class EnableBootStrap implements Condition {
	private static final Logger logger = LogManager.getLogger(EnableBootStrap.class);

	@Override
	public boolean matches(ConditionContext context, AnnotatedTypeMetadata metadata) {
		// Logs the outcome on every evaluation; the context and metadata arguments are never
		// consulted.
		logger.info("Enable bootstrap {} ", Constants.ENABLE_BOOTSTRAP?"Enabled":"Disabled");
		return Constants.ENABLE_BOOTSTRAP;
	}

}
