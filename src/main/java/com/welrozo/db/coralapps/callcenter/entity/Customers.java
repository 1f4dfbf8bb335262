/*
 * Maps one row of callcenter.m_customers to a JPA entity whose fields Lombok exposes through
 * generated getters, setters, an empty constructor and an all-fields constructor. The persistence
 * provider reads and writes each field through its @Column name, while Jackson builds JSON from
 * the same getters and setters, so a field's Java name sets its JSON property and its @Column name
 * sets the SQL column. Besides fixed contact, address, account and lead details, the row carries
 * numbered spare columns in four types: sixty text, twenty numeric, twenty date and one date-time.
 * No field has an initial value, so every field starts null on a new instance.
 */
package com.welrozo.db.coralapps.callcenter.entity;

import com.fasterxml.jackson.annotation.JsonFormat;

import java.time.LocalDate;
import java.time.LocalDateTime;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Entity
@Getter
@Table(schema = "callcenter", name = "m_customers")
@Setter
@NoArgsConstructor
@AllArgsConstructor
public class Customers {

	/**
	 * The database assigns this key when the row is inserted, so id stays null on a new instance
	 * until the insert runs.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Long id;

	/**
	 * In JSON this is year-month-day, a space, then 24-hour hours, minutes and seconds. Text in
	 * another shape fails to bind, for example ISO form with a 'T' between date and time.
	 */
	@JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
	@Column(name = "createdon")
	private LocalDateTime createdOn;

	/**
	 * Uses the same JSON pattern as createdOn. Nothing in this class fills either time stamp, so
	 * callers must set both.
	 */
	@JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
	@Column(name = "recordcreatedon")
	private LocalDateTime recordCreatedOn;

	@Column(name = "createdby")
	private Long createdBy;

	@Column(name = "description")
	private String description;

	/**
	 * A Boolean wrapper, so null is a third state beside true and false. Lombok names the getter
	 * getIsDisabled for a wrapper type, so the JSON property is isDisabled.
	 */
	@Column(name = "isdisabled")
	private Boolean isDisabled;

	/**
	 * Kept as text, so leading zeros, spaces and symbols survive, unlike the numeric
	 * phoneNumberMain below.
	 */
	@Column(name = "phonenumber")
	private String phoneNumber;

	@Column(name = "address")
	private String address;

	@Column(name = "emailid")
	private String emailId;

	@Column(name = "pincode")
	private String pinCode;

	@Column(name = "state")
	private String state;

	@Column(name = "city")
	private String city;

	@Column(name = "remarks")
	private String remarks;

	@Column(name = "accountno")
	private String accountNo;

	@Column(name = "accountpoints")
	private String accountPoints;

	/**
	 * Stored in column customerstatus but named disposition in Java and JSON. Queries written
	 * against the table must use the column name.
	 */
	@Column(name = "customerstatus")
	private String disposition;

	@Column(name = "secondalternateno")
	private String secondAlternateNo;

	@Column(name = "alternateno")
	private String alternateNo;

	/**
	 * A date-only JSON pattern with no time part. The birthDate field further down holds a birth
	 * date as free text with no format check, separate from this value.
	 */
	@JsonFormat(pattern = "yyyy-MM-dd")
	@Column(name = "dob")
	private LocalDate dob;

	/**
	 * Text rather than a number, so nothing checks it is numeric. Sorting by it in SQL is by text:
	 * "100" sorts before "9".
	 */
	@Column(name = "amount")
	private String amount;

	/**
	 * Null is allowed here as well as true and false.
	 */
	@Column(name = "isdnd")
	private Boolean isDnd;

	@Column(name = "gender")
	private String gender;

	/**
	 * Held as text, not a date type, so no date format is enforced on read or write.
	 */
	@Column(name = "purchasedate")
	private String purchaseDate;

	@Column(name = "member_id")
	private Long memberId;

	@Column(name = "nation")
	private String nation;

	/**
	 * Lombok generates getHPhone and setHPhone, and Jackson's default naming lowercases the
	 * leading capitals, so the JSON property is hphone, and hMob becomes hmob.
	 */
	@Column(name = "hphone")
	private String hPhone;

	@Column(name = "hmob")
	private String hMob;

	@Column(name = "ofaddr")
	private String ofAddr;

	@Column(name = "ofphone")
	private String ofPhone;

	@Column(name = "ofmob")
	private String ofMob;

	@Column(name = "offax")
	private String ofFax;

	@Column(name = "suggestion")
	private String suggestion;

	@Column(name = "complaint")
	private String complaint;

	@Column(name = "branch_code")
	private String branchCode;

	@Column(name = "customer_relation")
	private String customerRelation;

	/**
	 * Mapped to column doctor_name even though the Java and JSON name is just name.
	 */
	@Column(name = "doctor_name")
	private String name;

	@Column(name = "department")
	private String department;

	/**
	 * First of the numbered free-text columns. The series runs 01 to 20 here and continues from 21
	 * to 60 further down.
	 */
	@Column(name = "custom_fld_c_01")
	private String customFldC01;

	@Column(name = "custom_fld_c_02")
	private String customFldC02;

	@Column(name = "custom_fld_c_03")
	private String customFldC03;

	@Column(name = "custom_fld_c_04")
	private String customFldC04;

	@Column(name = "custom_fld_c_05")
	private String customFldC05;

	@Column(name = "custom_fld_c_06")
	private String customFldC06;

	@Column(name = "custom_fld_c_07")
	private String customFldC07;

	@Column(name = "custom_fld_c_08")
	private String customFldC08;

	@Column(name = "custom_fld_c_09")
	private String customFldC09;

	@Column(name = "custom_fld_c_10")
	private String customFldC10;

	@Column(name = "custom_fld_c_11")
	private String customFldC11;

	@Column(name = "custom_fld_c_12")
	private String customFldC12;

	@Column(name = "custom_fld_c_13")
	private String customFldC13;

	@Column(name = "custom_fld_c_14")
	private String customFldC14;

	@Column(name = "custom_fld_c_15")
	private String customFldC15;

	@Column(name = "custom_fld_c_16")
	private String customFldC16;

	@Column(name = "custom_fld_c_17")
	private String customFldC17;

	@Column(name = "custom_fld_c_18")
	private String customFldC18;

	@Column(name = "custom_fld_c_19")
	private String customFldC19;

	@Column(name = "custom_fld_c_20")
	private String customFldC20;

	/**
	 * Double is binary floating point, so decimal values may not be exact, such as 0.1 plus 0.2
	 * reading back as 0.30000000000000004. Null means no value.
	 */
	@Column(name = "custom_fld_n_01")
	private Double customFldN01;

	@Column(name = "custom_fld_n_02")
	private Double customFldN02;

	@Column(name = "custom_fld_n_03")
	private Double customFldN03;

	@Column(name = "custom_fld_n_04")
	private Double customFldN04;

	@Column(name = "custom_fld_n_05")
	private Double customFldN05;

	@Column(name = "custom_fld_n_06")
	private Double customFldN06;

	@Column(name = "custom_fld_n_07")
	private Double customFldN07;

	@Column(name = "custom_fld_n_08")
	private Double customFldN08;

	@Column(name = "custom_fld_n_09")
	private Double customFldN09;

	@Column(name = "custom_fld_n_10")
	private Double customFldN10;

	@Column(name = "custom_fld_n_11")
	private Double customFldN11;

	@Column(name = "custom_fld_n_12")
	private Double customFldN12;

	@Column(name = "custom_fld_n_13")
	private Double customFldN13;

	@Column(name = "custom_fld_n_14")
	private Double customFldN14;

	@Column(name = "custom_fld_n_16")
	private Double customFldN16;

	@Column(name = "custom_fld_n_15")
	private Double customFldN15;

	@Column(name = "custom_fld_n_17")
	private Double customFldN17;

	@Column(name = "custom_fld_n_18")
	private Double customFldN18;

	@Column(name = "custom_fld_n_19")
	private Double customFldN19;

	@Column(name = "custom_fld_n_20")
	private Double customFldN20;

	@Column(name = "custom_fld_d_01")
	private LocalDate customFldD01;

	@Column(name = "custom_fld_d_02")
	private LocalDate customFldD02;

	@Column(name = "custom_fld_d_03")
	private LocalDate customFldD03;

	@Column(name = "custom_fld_d_04")
	private LocalDate customFldD04;

	@Column(name = "custom_fld_d_05")
	private LocalDate customFldD05;

	@Column(name = "custom_fld_d_06")
	private LocalDate customFldD06;

	@Column(name = "custom_fld_d_07")
	private LocalDate customFldD07;

	@Column(name = "custom_fld_d_08")
	private LocalDate customFldD08;

	@Column(name = "custom_fld_d_09")
	private LocalDate customFldD09;

	@Column(name = "custom_fld_d_10")
	private LocalDate customFldD10;

	@Column(name = "custom_fld_d_11")
	private LocalDate customFldD11;

	@Column(name = "custom_fld_d_12")
	private LocalDate customFldD12;

	@Column(name = "custom_fld_d_13")
	private LocalDate customFldD13;

	@Column(name = "custom_fld_d_14")
	private LocalDate customFldD14;

	@Column(name = "custom_fld_d_16")
	private LocalDate customFldD16;

	@Column(name = "custom_fld_d_15")
	private LocalDate customFldD15;

	@Column(name = "custom_fld_d_17")
	private LocalDate customFldD17;

	@Column(name = "custom_fld_d_18")
	private LocalDate customFldD18;

	@Column(name = "custom_fld_d_19")
	private LocalDate customFldD19;

	@Column(name = "custom_fld_d_20")
	private LocalDate customFldD20;

	@Column(name = "referid")
	private Long referId;

	/**
	 * Neither this nor uuid is generated here. Both stay null unless a caller sets them.
	 */
	@Column(name = "sessionuuid")
	private String sessionUuid;

	@Column(name = "uuid")
	private String uuid;

	@Column(name = "lastmodifiedby")
	private Long lastModifiedBy;

	@Column(name = "lastmodifiedon")
	private LocalDateTime lastModifiedOn;

	@Column(name = "visitsechedule")
	private String visitSchedule;

	@Column(name = "company")
	private String company;

	@Column(name = "location")
	private String location;

	@Column(name = "buying_purpose")
	private String buyingPurpose;

	@Column(name = "leadprobability")
	private String leadProbability;

	@Column(name = "ineterestin")
	private String interestIn;

	@Column(name = "project_interest")
	private String projectInterest;

	@Column(name = "enquiry_resource")
	private String enquiryResource;

	@Column(name = "leadtype")
	private String leadType;

	@Column(name = "otherreference")
	private String otherReference;

	@Column(name = "valuetype")
	private String valuetype;

	/**
	 * An Integer wrapper, so an unset queue reads as null rather than 0.
	 */
	@Column(name = "queue")
	private Integer queue;

	/**
	 * Continues the free-text series begun at customFldC01. As with the others, the column is
	 * found by its name, so declaration order has no effect on the mapping.
	 */
	@Column(name = "custom_fld_c_21")
	private String customFldC21;

	@Column(name = "custom_fld_c_22")
	private String customFldC22;

	@Column(name = "custom_fld_c_23")
	private String customFldC23;

	@Column(name = "custom_fld_c_24")
	private String customFldC24;

	@Column(name = "custom_fld_c_25")
	private String customFldC25;

	@Column(name = "custom_fld_c_26")
	private String customFldC26;

	@Column(name = "custom_fld_c_27")
	private String customFldC27;

	@Column(name = "custom_fld_c_28")
	private String customFldC28;

	@Column(name = "custom_fld_c_29")
	private String customFldC29;

	@Column(name = "custom_fld_c_30")
	private String customFldC30;

	@Column(name = "custom_fld_c_31")
	private String customFldC31;

	@Column(name = "custom_fld_c_32")
	private String customFldC32;

	@Column(name = "custom_fld_c_33")
	private String customFldC33;

	@Column(name = "custom_fld_c_35")
	private String customFldC35;

	@Column(name = "custom_fld_c_34")
	private String customFldC34;

	@Column(name = "custom_fld_c_36")
	private String customFldC36;

	@Column(name = "custom_fld_c_37")
	private String customFldC37;

	@Column(name = "custom_fld_c_38")
	private String customFldC38;

	@Column(name = "custom_fld_c_39")
	private String customFldC39;

	@Column(name = "custom_fld_c_40")
	private String customFldC40;

	@Column(name = "custom_fld_c_41")
	private String customFldC41;

	@Column(name = "custom_fld_c_42")
	private String customFldC42;

	@Column(name = "custom_fld_c_43")
	private String customFldC43;

	@Column(name = "custom_fld_c_44")
	private String customFldC44;

	@Column(name = "custom_fld_c_45")
	private String customFldC45;

	@Column(name = "custom_fld_c_46")
	private String customFldC46;

	@Column(name = "custom_fld_c_47")
	private String customFldC47;

	@Column(name = "custom_fld_c_48")
	private String customFldC48;

	@Column(name = "custom_fld_c_49")
	private String customFldC49;

	@Column(name = "custom_fld_c_50")
	private String customFldC50;

	@Column(name = "custom_fld_c_51")
	private String customFldC51;

	@Column(name = "custom_fld_c_52")
	private String customFldC52;

	@Column(name = "custom_fld_c_53")
	private String customFldC53;

	@Column(name = "custom_fld_c_54")
	private String customFldC54;

	@Column(name = "custom_fld_c_56")
	private String customFldC56;

	@Column(name = "custom_fld_c_55")
	private String customFldC55;

	@Column(name = "custom_fld_c_57")
	private String customFldC57;

	@Column(name = "custom_fld_c_58")
	private String customFldC58;

	@Column(name = "custom_fld_c_59")
	private String customFldC59;

	@Column(name = "custom_fld_c_60")
	private String customFldC60;

	@Column(name = "fath_husb_name")
	private String fathHusBName;

	/**
	 * Lombok names the accessors getLHouseNo and so on, and Jackson's default naming turns them
	 * into lhouseNo, lstreet, llocality and lpin; the p_ fields follow the same pattern. The l_
	 * group has no city or state of its own, while the p_ group adds p_city and p_state.
	 */
	@Column(name = "l_house_no")
	private String lHouseNo;

	@Column(name = "l_street")
	private String lStreet;

	@Column(name = "l_locality")
	private String lLocality;

	@Column(name = "l_pin")
	private String lPin;

	@Column(name = "p_house_no")
	private String pHouseNo;

	@Column(name = "p_street")
	private String pStreet;

	@Column(name = "p_locality")
	private String pLocality;

	@Column(name = "p_city")
	private String pCity;

	@Column(name = "p_state")
	private String pState;

	@Column(name = "p_pin")
	private String pPin;

	@Column(name = "datauploadsource")
	private String dataUploadSource;

	@Column(name = "datauploadedby")
	private String dataUploadedBy;

	/**
	 * Free text, with no parsing or format, held alongside the typed dob field.
	 */
	@Column(name = "birth_date")
	private String birthDate;

	@Column(name = "assignedagent")
	private String assignedAgent;

	@Column(name = "koid")
	private String koId;

	/**
	 * Stored as a number, so a leading zero is lost: 0123 goes in as 123. Values above
	 * 9223372036854775807 cannot be held.
	 */
	@Column(name = "_phonenumber")
	private Long phoneNumberMain;

	/**
	 * Like phoneNumberMain, this and the next number are Longs, so leading zeros are dropped and
	 * null means no number.
	 */
	@Column(name = "alternatecontactnumber1")
	private Long alternateContactNumber1;

	@Column(name = "alternatecontactnumber2")
	private Long alternateContactNumber2;

	@Column(name = "promocode")
	private String promoCode;

	/**
	 * The only date-time spare column. It uses the same JSON pattern as createdOn, so its text
	 * must have a space between date and time.
	 */
	@JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
	@Column(name = "custom_fld_dt_01")
	private LocalDateTime customFldDT01;

}
