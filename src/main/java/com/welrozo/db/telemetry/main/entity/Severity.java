/*
 * JPA entity for the m_severity table that pairs a severity level with a name and a color, keyed
 * by a string id set to a random UUID before insert if it is still null.
 */
package com.welrozo.db.telemetry.main.entity;

import java.util.UUID;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.PrePersist;
import javax.persistence.Table;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * The all-arguments constructor takes id, severityLevel, severityName and color in that order.
 */
@Getter @Setter
@Entity
@AllArgsConstructor
@NoArgsConstructor
@Table(name = "m_severity")
public class Severity {
	
	@Id	
    private String id;
	
	@Column(name = "severity_level")
    private Integer severityLevel;
	
	@Column(name = "severity_name")
    private String severityName;
    private String color;
    
    @PrePersist
    public void generateUniqueId() {
        if (this.id == null) {
            this.id = UUID.randomUUID().toString(); // Generate UUID as the id
        }
    }

}
