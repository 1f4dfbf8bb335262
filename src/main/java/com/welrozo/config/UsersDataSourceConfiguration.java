/*
 * Wires the JPA stack of the users database: properties under their own prefix, a DataSource, an
 * entity manager factory over the User entity package, and a JPA transaction manager. Beans are
 * matched by @Qualifier name so they never mix with the billing beans of the same types. The
 * repository package listed in @EnableJpaRepositories is bound to this factory and transaction
 * manager.
 */
package com.welrozo.config;

import com.welrozo.db.users.main.entity.User;

import javax.sql.DataSource;

import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.boot.autoconfigure.jdbc.DataSourceProperties;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.boot.orm.jpa.EntityManagerFactoryBuilder;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.data.jpa.repository.config.EnableJpaRepositories;
import org.springframework.orm.jpa.JpaTransactionManager;
import org.springframework.orm.jpa.LocalContainerEntityManagerFactoryBean;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.annotation.EnableTransactionManagement;

/**
 * Data source, entity manager factory and transaction manager of the users database
 * (db/users), in the form of SwitchDataSourceConfiguration.
 */
@Configuration
@EnableTransactionManagement
@EnableJpaRepositories(
        basePackages = {"com.welrozo.db.users.main.repository"},
        entityManagerFactoryRef = "usersEntityManagerFactory",
        transactionManagerRef = "usersTransactionManager")
public class UsersDataSourceConfiguration {

    // Binds the keys under spring.datasource.users, such as url, username and password, onto a new
    // DataSourceProperties instance.
    @Bean
    @ConfigurationProperties("spring.datasource.users")
    public DataSourceProperties usersDataSourceProperties() {
        return new DataSourceProperties();
    }

    @Bean
    public DataSource usersDataSource(@Qualifier("usersDataSourceProperties") DataSourceProperties usersDataSourceProperties) {
        // The qualifier keeps the billing DataSourceProperties bean from being chosen for this
        // pool.
        return usersDataSourceProperties.initializeDataSourceBuilder().build();
    }

    @Bean(name = "usersEntityManagerFactory")
    public LocalContainerEntityManagerFactoryBean usersEntityManagerFactory(
            @Qualifier("usersDataSource") DataSource usersDataSource,
            EntityManagerFactoryBuilder builder) {
        // Only the package of User and its subpackages are scanned. Entities elsewhere are unknown
        // to this factory even if a users repository refers to them.
        return builder
                .dataSource(usersDataSource)
                .packages(User.class)
                .build();
    }

    @Bean
    public PlatformTransactionManager usersTransactionManager(
            @Qualifier("usersEntityManagerFactory") LocalContainerEntityManagerFactoryBean entityManagerFactory) {
        // Wraps the factory's native EntityManagerFactory. Service-level @Transactional code over
        // users repositories must name usersTransactionManager.
        return new JpaTransactionManager(entityManagerFactory.getObject());
    }
}
