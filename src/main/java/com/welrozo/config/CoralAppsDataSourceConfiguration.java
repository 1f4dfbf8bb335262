/*
 * Sets up the coralapps database as a chain: connection settings bound from
 * spring.datasource.coralapps feed a DataSource, which feeds a JPA entity manager factory, which
 * feeds a JPA transaction manager. Repositories in the four listed packages find that factory and
 * manager by the names given in EnableJpaRepositories. A chained manager then joins this manager
 * with the switch and users managers, so one transactional method can write to all three
 * databases.
 */
package com.welrozo.config;

import com.welrozo.db.coralapps.callcenter.entity.Queue;
import com.welrozo.db.coralapps.main.entity.Agent;
import com.welrozo.db.coralapps.main.entity.Tiers;
import com.welrozo.db.coralapps.pbx.view.CDR;
import com.welrozo.db.coralapps.users.entity.Users;

import javax.sql.DataSource;

import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.boot.autoconfigure.jdbc.DataSourceProperties;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.boot.orm.jpa.EntityManagerFactoryBuilder;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.data.jpa.repository.config.EnableJpaRepositories;
import org.springframework.data.transaction.ChainedTransactionManager;
import org.springframework.orm.jpa.JpaTransactionManager;
import org.springframework.orm.jpa.LocalContainerEntityManagerFactoryBean;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.annotation.EnableTransactionManagement;

@Configuration
@EnableTransactionManagement
@EnableJpaRepositories(
        basePackages = {"com.welrozo.db.coralapps.callcenter.repository",
                "com.welrozo.db.coralapps.main.repository",
                "com.welrozo.db.coralapps.pbx.repository",
                "com.welrozo.db.coralapps.users.repository"},
        entityManagerFactoryRef = "coralAppsEntityManagerFactory",
        transactionManagerRef = "coralAppsTransactionManager")
public class CoralAppsDataSourceConfiguration {

    // Binds the url, username, password and driver settings under the spring.datasource.coralapps
    // prefix onto this properties object.
    @Bean
    @ConfigurationProperties("spring.datasource.coralapps")
    public DataSourceProperties coralAppsDataSourceProperties() {
        return new DataSourceProperties();
    }

    @Bean
    public DataSource coralAppsDataSource(@Qualifier("coralAppsDataSourceProperties") DataSourceProperties coralAppsDataSourceProperties) {
        // The injected parameter is not read. Calls between bean methods of a Configuration class
        // go through its proxy, so this call returns the same bound properties bean.
        return coralAppsDataSourceProperties().initializeDataSourceBuilder().build();
    }

    @Bean(name = "coralAppsEntityManagerFactory")
    public LocalContainerEntityManagerFactoryBean coralAppsEntityManagerFactory(
            @Qualifier("coralAppsDataSource") DataSource coralAppsDataSource,
            EntityManagerFactoryBuilder builder) {
        return builder
                .dataSource(coralAppsDataSource)
                .packages(Queue.class, Agent.class, Tiers.class, CDR.class, Users.class)
                .build();
    }

    @Bean
    public PlatformTransactionManager coralAppsTransactionManager(
            @Qualifier("coralAppsEntityManagerFactory") LocalContainerEntityManagerFactoryBean entityManagerFactory) {
        // getObject yields the EntityManagerFactory built by the factory bean, and this manager
        // binds its transactions to that factory.
        return new JpaTransactionManager(entityManagerFactory.getObject());
    }

    /**
     * One transaction over the switch, coralapps and users databases, for a queue create that
     * writes the ACD and agent extensions, agents, tiers, agent users and the queue together.
     */
    @Bean
    public PlatformTransactionManager queueTransactionManager(
            @Qualifier("switchTransactionManager") PlatformTransactionManager switchTransactionManager,
            @Qualifier("coralAppsTransactionManager") PlatformTransactionManager coralAppsTransactionManager,
            @Qualifier("usersTransactionManager") PlatformTransactionManager usersTransactionManager) {
        // Transactions start in the listed order, switch first, and commit in reverse, users
        // first. A failed commit does not undo the managers that already committed, while a
        // rollback goes to all three.
        return new ChainedTransactionManager(switchTransactionManager, coralAppsTransactionManager, usersTransactionManager);
    }
}
