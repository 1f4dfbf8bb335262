/*
 * Sets up the primary JPA persistence unit for the switch database. Connection properties bound
 * from spring.datasource.switch become a DataSource, which feeds an entity manager factory over
 * the listed entity packages, a JPA transaction manager and a named JdbcTemplate. The repository
 * packages in @EnableJpaRepositories are tied to this factory and transaction manager by bean
 * name, so those names must match the @Bean names below. @Primary makes these beans the default
 * wherever the same type is injected without a qualifier.
 */
package com.welrozo.config;

import com.welrozo.db.telephony.archiving.entity.BillingCdrHistorical;
import com.welrozo.db.telephony.billing.entity.Department;
import com.welrozo.db.telephony.complaint.entity.ComplaintDetail;
import com.welrozo.db.telephony.main.entity.NodeCluster;
import com.welrozo.db.telephony.pbx.entity.DidMapping;
import com.welrozo.db.telephony.pbx.entity.Extension;
import com.welrozo.db.telephony.pbx.entity.ExtensionsServices;
import com.welrozo.db.telephony.pbx.entity.InboundCos;
import com.welrozo.db.telephony.pbx.entity.Manufacturer;
import com.welrozo.db.telephony.pbx.entity.ModelDetail;
import com.welrozo.db.telephony.pbx.entity.OutboundCos;
import com.welrozo.db.telephony.pbx.entity.TenantMaster;
import com.welrozo.db.telephony.pbx.entity.VipMaster;
import com.welrozo.db.telephony.uc.entity.UserData;
import com.welrozo.db.telephony.uc.entity.view.PhoneBook;

import javax.sql.DataSource;

import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.boot.autoconfigure.jdbc.DataSourceProperties;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.boot.orm.jpa.EntityManagerFactoryBuilder;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Primary;
import org.springframework.data.jpa.repository.config.EnableJpaRepositories;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.orm.jpa.JpaTransactionManager;
import org.springframework.orm.jpa.LocalContainerEntityManagerFactoryBean;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.annotation.EnableTransactionManagement;

@Configuration
@EnableTransactionManagement
@EnableJpaRepositories(
        basePackages = {"com.welrozo.db.telephony.pbx.repository",
                "com.welrozo.db.telephony.main.repository",
                "com.welrozo.db.telephony.uc.repository",
                "com.welrozo.db.telephony.archiving.repository",
                "com.welrozo.db.telephony.complaint.repository",
                "com.welrozo.db.telephony.billing.repository"},
        entityManagerFactoryRef = "switchEntityManagerFactory",
        transactionManagerRef = "switchTransactionManager")
public class SwitchDataSourceConfiguration {

    @Bean
    @ConfigurationProperties("spring.datasource.switch")
    public DataSourceProperties switchDataSourceProperties() {
        return new DataSourceProperties();
    }

    @Bean
    @Primary
    public DataSource switchDataSource(@Qualifier("switchDataSourceProperties") DataSourceProperties switchDataSourceProperties) {
        // Calls the @Bean method directly instead of using the injected parameter; inside a
        // @Configuration class that call is proxied and returns the same singleton.
        return switchDataSourceProperties().initializeDataSourceBuilder().build();
    }

    @Bean(name = "switchEntityManagerFactory")
    @Primary
    public LocalContainerEntityManagerFactoryBean switchEntityManagerFactory(
            @Qualifier("switchDataSource") DataSource switchDataSource,
            EntityManagerFactoryBuilder builder) {
        // packages() scans the package of each listed class, so every entity in those packages is
        // managed, not only the classes named here.
        return builder
                .dataSource(switchDataSource)
                .packages(Extension.class, ExtensionsServices.class, InboundCos.class, OutboundCos.class, TenantMaster.class,
                        ModelDetail.class, DidMapping.class, Manufacturer.class, UserData.class, PhoneBook.class,
                        NodeCluster.class, ComplaintDetail.class, Department.class, VipMaster.class,BillingCdrHistorical.class)
                .build();
    }

    @Bean
    @Primary
    public PlatformTransactionManager switchTransactionManager(
            @Qualifier("switchEntityManagerFactory") LocalContainerEntityManagerFactoryBean entityManagerFactory) {
        // getObject() yields the built EntityManagerFactory that this transaction manager runs
        // transactions on.
        return new JpaTransactionManager(entityManagerFactory.getObject());
    }

    // Registered as switchJdbcTemplate, which is the qualifier to inject it by. It runs plain SQL
    // on the switch DataSource outside JPA.
    @Bean(name = "switchJdbcTemplate")
    public JdbcTemplate telemetryJdbcTemplate(@Qualifier("switchDataSource") DataSource switchDataSource) {
        return new JdbcTemplate(switchDataSource);
    }
}
