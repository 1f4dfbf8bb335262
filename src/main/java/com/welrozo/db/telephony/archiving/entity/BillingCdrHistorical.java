/*
 * Maps one archived billing CDR row in archiving.billing_cdr_historical, holding its start and end
 * epochs and the raw record as a JSON string. BillingCdrHistoricalRepository saves and loads it.
 * On first persist, the PrePersist hook gives the row a random UUID if the caller set none.
 */
package com.welrozo.db.telephony.archiving.entity;

import com.welrozo.helper.UuidUpdatable;
import com.welrozo.helper.UuidUpdateListener;

import java.util.UUID;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EntityListeners;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.PrePersist;
import javax.persistence.Table;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Entity
@Table(schema = "archiving", name = "billing_cdr_historical")
@NoArgsConstructor
@AllArgsConstructor
@Getter
@Setter
@EntityListeners(UuidUpdateListener.class)
public class BillingCdrHistorical implements UuidUpdatable{

	/**
	 * The database assigns this identity key on insert, so it stays null until the row is saved.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Integer id;
	private String uuid;

	@Column(name = "start_epoch")
    private Long startEpoch; 

	@Column(name = "end_epoch")
    private Long endEpoch;

	@Column(name = "jsondata")
    private String jsonData; // JSON data from the CDR

    @PrePersist
    public void generateUniqueId() {
        // Only a missing uuid is filled, so a value set before saving is kept.
        if (this.uuid == null) {
            this.uuid = UUID.randomUUID().toString();
        }
    }
}
