/*
 * Spring condition that lets an annotated bean or configuration load only when the static Redis
 * pub/sub flag in Constants is true, and logs which way it went on each evaluation.
 */
package com.welrozo.condition;

import com.welrozo.helper.Constants;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.context.annotation.Condition;
import org.springframework.context.annotation.ConditionContext;
import org.springframework.core.type.AnnotatedTypeMetadata;

public class EnableRedisPubSub implements Condition {

    private static final Logger logger = LogManager.getLogger(EnableRedisPubSub.class);

    @Override
    public boolean matches(ConditionContext context, AnnotatedTypeMetadata metadata) {
        logger.info("Enable REDIS PUB / SUB {} ", Constants.ENABLE_REDIS_PUB_SUB ? "Enabled" : "Disabled");
        // The context and metadata are not consulted, so the result depends only on the flag's
        // value at the time the condition is evaluated.
        return Constants.ENABLE_REDIS_PUB_SUB;
    }
}
