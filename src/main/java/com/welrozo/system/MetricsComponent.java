/*
 * Registers two Micrometer gauges with the injected registry. Each read of coralAir_MemTotal or
 * coralAir_MemFree calls back into this bean, which returns a fixed number.
 */
package com.welrozo.system;

import io.micrometer.core.instrument.Gauge;
import io.micrometer.core.instrument.MeterRegistry;

import org.springframework.stereotype.Service;

@Service
public class MetricsComponent {

     MeterRegistry registry;

    public MetricsComponent(MeterRegistry registry) {
        // The gauge holds this instance and calls the method whenever the registry is sampled, so
        // the value is read at sample time.
        Gauge.builder("coralAir_MemTotal", this, MetricsComponent::getMemoryTotal)
                .description("Total Memory Available")
                .register(registry);
        Gauge.builder("coralAir_MemFree", this, MetricsComponent::getMemoryFree)
                .description("Total Memory Available")
                .register(registry);
    }

    public long getMemoryTotal() {
        return 41;
    }

    public long getMemoryFree() {
        return 34;
    }
}
