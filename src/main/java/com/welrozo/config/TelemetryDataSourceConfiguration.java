/*
 * Sets up a second, non-primary JPA persistence unit for the telemetry database, bound from
 * spring.datasource.telemetry. It has its own DataSource, entity manager factory, transaction
 * manager and JdbcTemplate, plus a plain RestTemplate bean. Repositories in the two telemetry
 * packages are tied to this factory and transaction manager by bean name. Because these beans are
 * not @Primary, code that needs them must inject them by qualifier wherever a switch bean of the
 * same type also exists.
 */
package com.welrozo.config;

import com.welrozo.db.telemetry.coralnms.entity.Location;
import com.welrozo.db.telemetry.main.entity.CategoryService;
import com.welrozo.db.telemetry.main.entity.MonitorService;

import java.util.HashMap;
import java.util.Map;

import javax.sql.DataSource;

import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.boot.autoconfigure.jdbc.DataSourceProperties;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.boot.orm.jpa.EntityManagerFactoryBuilder;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.data.jpa.repository.config.EnableJpaRepositories;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.orm.jpa.JpaTransactionManager;
import org.springframework.orm.jpa.LocalContainerEntityManagerFactoryBean;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.annotation.EnableTransactionManagement;
import org.springframework.web.client.RestTemplate;

@Configuration
@EnableTransactionManagement
@EnableJpaRepositories(
        basePackages = {"com.welrozo.db.telemetry.coralnms.repository",
                "com.welrozo.db.telemetry.main.repository"},
        entityManagerFactoryRef = "telemetryEntityManagerFactory",
        transactionManagerRef = "telemetryTransactionManager")
public class TelemetryDataSourceConfiguration {

    @Bean
    @ConfigurationProperties("spring.datasource.telemetry")
    public DataSourceProperties telemetryDataSourceProperties() {
        return new DataSourceProperties();
    }

    @Bean
    public DataSource telemetryDataSource(@Qualifier("telemetryDataSourceProperties") DataSourceProperties telemetryDataSourceProperties) {
        // The direct call to the proxied @Bean method returns the same properties singleton as the
        // injected parameter.
        return telemetryDataSourceProperties().initializeDataSourceBuilder().build();
    }

    @Bean(name = "telemetryEntityManagerFactory")
    public LocalContainerEntityManagerFactoryBean telemetryEntityManagerFactory(
            @Qualifier("telemetryDataSource") DataSource telemetryDataSource,
            EntityManagerFactoryBuilder builder) {
        Map<String, String> properties = new HashMap<>();
        // The PostGIS dialect lets Hibernate handle spatial column types in the telemetry
        // entities.
        properties.put("hibernate.dialect", "org.hibernate.spatial.dialect.postgis.PostgisDialect");
        // With none, Hibernate never creates, validates or alters the telemetry schema.
        properties.put("hibernate.hbm2ddl.auto", "none");
        // Every SQL statement sent through this unit is logged.
        properties.put("hibernate.show_sql", "true");
        return builder
                .dataSource(telemetryDataSource)
                .packages(Location.class, MonitorService.class, CategoryService.class)
                .properties(properties)
                .build();
    }

    @Bean
    public PlatformTransactionManager telemetryTransactionManager(
            @Qualifier("telemetryEntityManagerFactory") final LocalContainerEntityManagerFactoryBean entityManagerFactory) {
        // Transactions on telemetry repositories run on this manager, separate from the primary
        // switch transaction manager.
        return new JpaTransactionManager(entityManagerFactory.getObject());
    }

    @Bean
    public RestTemplate restTemplate() {
        // A RestTemplate with default settings; it has no tie to the telemetry database.
        return new RestTemplate();
    }

    @Bean(name = "telemetryJdbcTemplate")
    public JdbcTemplate telemetryJdbcTemplate(@Qualifier("telemetryDataSource") DataSource telemetryDataSource) {
        return new JdbcTemplate(telemetryDataSource);
    }
}
