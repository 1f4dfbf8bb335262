/*
 * Wires a second JPA stack for the billing database. Its settings are bound from their own
 * property prefix, built into a DataSource, and fed to an entity manager factory that scans only
 * the billing entity packages. That factory is then wrapped in a JPA transaction manager. Each
 * bean is picked by @Qualifier name, so the chain from properties to transaction manager holds
 * even though the users configuration declares beans of the same types.
 */
package com.welrozo.config;

import com.welrozo.db.billing.log.entity.UserLogs;
import com.welrozo.db.billing.main.entity.Channel;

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
 * Data source, entity manager factory and transaction manager of the billing database
 * (db/billing), in the form of SwitchDataSourceConfiguration.
 */
@Configuration
@EnableTransactionManagement
@EnableJpaRepositories(
        basePackages = {"com.welrozo.db.billing.log.repository",
                "com.welrozo.db.billing.main.repository"},
        entityManagerFactoryRef = "billingEntityManagerFactory",
        transactionManagerRef = "billingTransactionManager")
public class BillingDataSourceConfiguration {

    // Binds the keys under spring.datasource.billing, such as url, username and password, onto a
    // new DataSourceProperties instance.
    @Bean
    @ConfigurationProperties("spring.datasource.billing")
    public DataSourceProperties billingDataSourceProperties() {
        return new DataSourceProperties();
    }

    @Bean
    public DataSource billingDataSource(@Qualifier("billingDataSourceProperties") DataSourceProperties billingDataSourceProperties) {
        // The qualifier is needed because a second DataSourceProperties bean of the same type
        // exists for the users database.
        return billingDataSourceProperties.initializeDataSourceBuilder().build();
    }

    @Bean(name = "billingEntityManagerFactory")
    public LocalContainerEntityManagerFactoryBean billingEntityManagerFactory(
            @Qualifier("billingDataSource") DataSource billingDataSource,
            EntityManagerFactoryBuilder builder) {
        // Scans the packages of UserLogs and Channel, with their subpackages, for entities. The
        // Boot-provided builder also applies the shared spring.jpa settings.
        return builder
                .dataSource(billingDataSource)
                .packages(UserLogs.class, Channel.class)
                .build();
    }

    @Bean
    public PlatformTransactionManager billingTransactionManager(
            @Qualifier("billingEntityManagerFactory") LocalContainerEntityManagerFactoryBean entityManagerFactory) {
        // getObject() hands over the native EntityManagerFactory built by the factory bean.
        // Service-level @Transactional code over these repositories has to name
        // billingTransactionManager.
        return new JpaTransactionManager(entityManagerFactory.getObject());
    }
}
