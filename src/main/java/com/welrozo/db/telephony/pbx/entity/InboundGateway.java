/*
 * Maps one row of the pbx.inboundgateway table to a mutable JPA entity, with one field per column
 * and Lombok generating the accessors and both constructors. The database assigns the id when the
 * row is inserted. Before the first insert, a pre-persist callback replaces nulls in several flag
 * and count fields with defaults, so those columns are not written as null when the row is
 * created. A UuidUpdateListener is also registered for the entity's lifecycle events.
 */
package com.welrozo.db.telephony.pbx.entity;

import com.welrozo.helper.UuidUpdatable;
import com.welrozo.helper.UuidUpdateListener;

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

@Getter
@Setter
@Entity
@Table(schema = "pbx", name = "inboundgateway")
@NoArgsConstructor
@AllArgsConstructor
@EntityListeners(UuidUpdateListener.class)
public class InboundGateway implements UuidUpdatable{
	/**
	 * Stays null on a new instance until it is inserted, because the database's identity column
	 * supplies the value.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Integer id;

	@Column(name ="gwcode")
	private String gwCode;

	@Column(name ="gwtype")
	private String gwType;

	@Column(name ="gwname")
	private String gwName;

	@Column(name ="gwparam")
	private String gwParam;

	@Column(name ="cuttime")
	private Integer cutTime;

	@Column(name="numberstrip")
	private String numberStrip;

	@Column(name="callerstrip")
	private String callerStrip;

	@Column(name="outboundgroupgw")
	private String outboundGroupGw;

	/**
	 * Becomes 0 on insert when left null.
	 */
	@Column(name="maxchannel")
	private Integer maxChannel;

	@Column(name="gwoutbound")
	private String gwOutbound;

	@Column(name = "isclibaserouting")
	private Boolean isCliBaseRouting;

	@Column(name="tenantcode")
	private String tenantCode;

	@Column(name ="isenable")
	private Boolean isEnable;


	@Column(name = "isrecording")
	private Boolean isRecording;

	@Column(name = "qsig")
	private Boolean qSig;

	@Column(name="did")
	private String did;

	@Column(name="inboundcos")
	private String inboundCos;

	@Column(name = "codec")
	private String codec;

	@Column(name = "peertopeer")
	private Boolean peerToPeer;

	@Column(name = "customdestination")
	private String customDestination;

	@Column(name = "restrictfeatureaccess")
	private Boolean restrictFeatureAccess;

	@Column(name="ringbacktone")
	private String ringBackTone;

	@Column(name="ringready")
	private Boolean ringReady;

	@Column(name="gatewaycontrollercode")
	private String gatewayControllerCode;

	@Column(name ="dnibasedrouting")
	private Boolean dniBasedRouting;

	@Column(name="outboundcos")
	private String outboundCos;

	@Column(name="handleisdncause")
	private Boolean handleIsDnCause;

	@Column(name="maxcallerdigit")
	private Integer maxCallerDigit;

	@Column(name="anonymous_call_rejection")
	private Boolean anonymousCallRejection;

	@Column(name="misscallredial")
	private Boolean missCallRedial;

	@Column(name="namereplacewithcaller")
	private Boolean nameReplaceWithCaller;

	/**
	 * Runs only before the entity is first persisted, not on later updates. It changes only fields
	 * that are still null, so values set explicitly to false or 0 are kept. Fields it does not
	 * touch, such as isRecording, dniBasedRouting and restrictFeatureAccess, can still be saved as
	 * null.
	 */
	@PrePersist
	public void beforeDataSave() {
		if (isCliBaseRouting == null) {
			isCliBaseRouting = false;
		}
		if (maxChannel == null) {
			maxChannel = 0;
		}
		// This is the only default that is true. A gateway built with the no-args constructor and
		// saved is enabled, while the other defaulted flags become false.
		if (isEnable == null) {
			isEnable = true;
		}
		if (qSig == null) {
			qSig = false;
		}
		if (peerToPeer == null) {
			peerToPeer = false;
		}
		if (ringReady == null) {
			ringReady = false;
		}
		if (handleIsDnCause == null) {
			handleIsDnCause = false;
		}
		if (maxCallerDigit == null) {
			maxCallerDigit = 0;
		}
		if (anonymousCallRejection == null) {
			anonymousCallRejection = false;
		}
		if (missCallRedial == null) {
			missCallRedial = false;
		}
		if (nameReplaceWithCaller == null) {
			nameReplaceWithCaller = false;
		}
	}
}
