/*
 * JPA entity for the snmp_rules table, where each row is identified by a string id that is set to
 * a random UUID before insert when the caller left it null. Lombok supplies the accessors, and the
 * class holds data only.
 */
package com.welrozo.db.telemetry.main.entity;

import java.util.UUID;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.PrePersist;
import javax.persistence.Table;

import lombok.Getter;
import lombok.Setter;

@Entity
@Table(name = "snmp_rules")
@Getter @Setter
public class SNMPRules {
	
	@Id
	private String id;
	
	@Column(name = "rule_priority")
	private String rulePriority;
	
	@Column(name = "service_code")
	private String serviceCode;
	
	@Column(name = "trap_id")
	private String trapId;
	
	@Column(name = "trap_id_type")
	private String trapIdType;
	
	@Column(name = "success_variable")
	private String successVariable;
	
	@Column(name = "success_value")
	private String successValue;
	
	/**
	 * The field and column names differ here and on the next three service fields, so entity
	 * queries must use the field names.
	 */
	@Column(name = "success_service_variable")
	private String successServiceCodeVariable;
	
	@Column(name = "failure_service_variable")
	private String failureServiceCodeVariable;
	
	
	@Column(name = "success_service_value")
	private String successServiceCodeValue;	
	@Column(name = "failure_service_value")
	private String failureServiceCodeValue;
	
	private Integer severity;
	private Integer slot;
	private String alias;
	
	private String statusDetailSuccess;
	private String statusDetailFailure;
	
	@Column(name = "snmp_version")
	private Long snmpVersion;
	
	@Column(name = "created_by")
	private String createdBy;
	
	@Column(name = "created_on")
	private Long createdOn;
	
	
	  @PrePersist
	    public void generateUniqueId() {
	        // Only null triggers generation, so an empty string is kept as the id.
	        if (this.id == null) {
	            this.id = UUID.randomUUID().toString(); // Generate UUID as the id
	        }
	    }

}
