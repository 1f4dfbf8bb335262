/*
 * Reads git build metadata from git.properties on the classpath through the Spring Environment,
 * and logs branch, commit, build time and version once at startup. Each getter returns a fixed
 * fallback text when its key is missing.
 */
package com.welrozo.config;

import javax.annotation.PostConstruct;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.PropertySource;
import org.springframework.core.env.Environment;

@Configuration
@PropertySource("classpath:git.properties")
public class BuildInfo {

    private static final Logger logger = LogManager.getLogger(BuildInfo.class);

    @Autowired
    private Environment env;

    public String getCommitId() {
        // The abbreviated commit hash; branch and version share this same fallback text.
        return env.getProperty("git.commit.id.abbrev", "Release id not available");
    }

    public String getBranch() {
        return env.getProperty("git.branch", "Release id not available");
    }

    public String getVersion() {
        return env.getProperty("git.build.version", "Release id not available");
    }

    public String getBuildDateTime() {
        return env.getProperty("git.build.time", "Release time not available");
    }

    /**
     * Runs after env has been injected, so the getters can already resolve properties when the
     * banner is logged.
     */
    @PostConstruct
    public void init() {
        logger.info("============================ Build Info - Start ============================");
        logger.info("Build Branch : {}", getBranch());
        logger.info("Build ID : {}", getCommitId());
        logger.info("Build Time : {}", getBuildDateTime());
        logger.info("Build Version : {}", getVersion());
        logger.info("============================ Build Info - End   ============================");
    }
}
