/*
 * Holds one uploaded lead or customer record as a plain mutable object whose only behaviour is
 * storing and returning values. The fields fall into contact and address text, audit values, and
 * numbered generic slots of three types: sixty String, twenty Long and twenty Date. Each field has
 * its own getter and setter, and none of them reads or writes any other field, so related values
 * such as text and numeric phone numbers stay independent unless a caller sets both. There is no
 * required call order: any getter called before its setter returns null. All state lives in the
 * instance fields, and nothing is shared between instances.
 */
package com.welrozo.service.coralApps.uploadLeadData.model;

import java.time.LocalDateTime;
import java.util.Date;

/**
 * No constructor is declared, so Java supplies a public no-argument one, and every field starts as
 * null because all of them are reference types, the numeric and date ones included. Nothing
 * overrides equals, hashCode or toString, so two instances holding the same values compare
 * unequal, and printing one shows the class name plus a hash. No accessor is synchronized, so an
 * instance written by one thread and read by another needs coordination outside this class for the
 * reader to see the writes.
 */
public class UploadLeadDataModel {
	 /**
	  * Integer rather than int, so an unset id is null; a caller that unboxes it into an int
	  * before setId has run gets a NullPointerException.
	  */
	 private Integer id;

	 /**
	  * Like id, it has no range check: zero or negative values are stored exactly as given.
	  */
	 private Integer queue;
	
	/**
	 * Kept as text so leading zeros survive; for example, 012345 stays six characters. Nothing
	 * here checks length or digits. It is separate from lPin and pPin, and setting one leaves the
	 * others unchanged.
	 */
	private String pinCode;
	
	private String state;
	
	private String city;
	
	private String address;
	
	/**
	 * No format check is made; an empty string and null are both stored as given and remain
	 * different values to any caller that tests for null.
	 */
	private String emailId;
	  
	 /**
	  * Text form of the phone number. The Long field _phoneNumber is a separate slot, and neither
	  * accessor pair converts or copies into the other.
	  */
	 private String phoneNumber;
	 
	 /**
	  * A String, not a boolean, so any text is accepted and there is no default such as false; a
	  * caller must check for null before comparing its content.
	  */
	 private String isDisabled;
	
	private String description;
	
	private String nation;
	
	/**
	 * Under the JavaBeans naming rule, the accessors for this field define a property spelled
	 * HPhone, not hPhone, because the first two letters after get or set are both capitals; see
	 * getHPhone.
	 */
	private String hPhone;
	
	private String hMob;
	
	/**
	 * ofAddr, ofPhone, ofMob and ofFax form a group of text slots kept apart from address and
	 * phoneNumber; no accessor fills one group from the other.
	 */
	private String ofAddr;
	
	private String ofPhone;
	
	private String ofMob;
	
	private String ofFax;
	
	private String suggestion;
	
	private String complaint;
	
	private String branchCode;					//BRANCH-CODE
	
	private String customerRelation;	             // CUSTOMER - RELATION
	
	private String doctorName;
	
	private String department;
	
	/**
	 * Stored as raw text, unlike dob and the customFldD slots, which are Date. No parsing happens
	 * here, so any format, or a date that cannot exist, is kept unchanged.
	 */
	private String purchaseDate;
	
	/**
	 * Text, so a value like 1,250.50 keeps its separators. Any arithmetic needs the caller to
	 * parse it, and a non-numeric string fails only at that parse, never when it is set.
	 */
	private String amount;
	
	/**
	 * Same free-text flag form as isDisabled: no fixed set of values and no default.
	 */
	private String isDnd;
	
	 private String gender;
	
	 /**
	  * Text audit slot kept alongside the Long lastModifiedBy; the two are independent and can
	  * hold values that disagree.
	  */
	 private String recordLastModifiedBy;
	
	 /**
	  * Creation time held as text, while recordLastModifiedOn is a LocalDateTime, so a caller
	  * comparing the two must parse this one first.
	  */
	 private String recordCreatedOn;
	
	 private String recordCreatedBy;
	
	 private String remarks;
	
	 private String accountNo;
	
	 /**
	  * Text counterpart of alternateContactNumber2; no accessor links the text form and the Long
	  * form.
	  */
	 private String secondAlternateNo;
	
	 /**
	  * Text counterpart of alternateContactNumber1; as with secondAlternateNo, the two forms are
	  * set separately.
	  */
	 private String alternateNo;
	
	 private String customerStatus;
	
	private String accountPoints;
	
	 /**
	  * First of sixty generic text slots, customFldC01 to customFldC60, each with its own getter
	  * and setter and no shared logic. Declaration order is not strictly numeric (C35 comes before
	  * C34, and C56 before C55), but accessors bind to fields by name, so the order has no effect
	  * on them.
	  */
	 private String customFldC01;

	 private String customFldC02;
	
	 private String customFldC03;
	
	 private String customFldC04;
	
	 private String customFldC05;
	
	 private String customFldC06;
	
	 private String customFldC07;
	
	 private String customFldC08;
	
	 private String customFldC09;
	
	 private String customFldC10;
	
	 private String customFldC11;
	
	 private String customFldC12;
	
	 private String customFldC13;
	
	 private String customFldC14;
	
	 private String customFldC15;
	
	 private String customFldC16;
	
	 private String customFldC17;
	
	 private String customFldC18;
	
	 private String customFldC19;
	
	 private String customFldC20;
	
	 private String customFldC21;
	
	 private String customFldC22;
	
	 private String customFldC23;
	
	 private String customFldC24;
	
	 private String customFldC25;
	
	 private String customFldC26;
	
	 private String customFldC27;
	
	 private String customFldC28;
	
	 private String customFldC29;
	
	 private String customFldC30;
	
	 private String customFldC31;
	
	 private String customFldC32;
	
	 private String customFldC33;
	
	 private String customFldC35;
	

	 private String customFldC34;
	
	 private String customFldC36;
	
	 private String customFldC37;
	
	 private String customFldC38;
	
	 private String customFldC39;
	
	 private String customFldC40;
	
	 private String customFldC41;
	
	 private String customFldC42;
	
	 private String customFldC43;
	
	 private String customFldC44;
	
	 private String customFldC45;
	
	 private String customFldC46;
	
	 private String customFldC47;
	
	 private String customFldC48;
	
	 private String customFldC49;
	
	 private String customFldC50;
	
	 private String customFldC51;
	
	 private String customFldC52;
	
	 private String customFldC53;
	
	 private String customFldC54;
	
	 private String customFldC56;
	
	 private String customFldC55;
	
	 private String customFldC57;
	
	 private String customFldC58;
	
	 private String customFldC59;
	
	 private String customFldC60;
	
	 private String fathHusBName;
	
	/**
	 * lHouseNo, lStreet, lLocality and lPin form one address group, and pHouseNo through pPin form
	 * another. The l group has no city or state slot, while the p group has pCity and pState.
	 * Neither group is filled from address, city, state or pinCode.
	 */
	private String lHouseNo;

	private String lStreet;

	private String lLocality;
	
	 private String lPin;
	
	private String pHouseNo;

	private String pStreet;

	private String pLocality;
	
	 private String pCity;
	
	 private String pState;
	
	 private String pPin;
	
	 /**
	  * Free text; nothing here restricts it to a fixed set of values or records when it was set.
	  */
	 private String dataUploadSource;
	
	 private String dataUploadedBy;
	
	 /**
	  * Birth date as text, while dob holds a Date for the same kind of value; setting one does not
	  * set or parse into the other.
	  */
	 private String birthDate;
	
	 private String assignedAgent;
	
	 private String koId;
	
	 private String promoCode;
	
	 /**
	  * Held as a String, not java.util.UUID, so no format check takes place and a malformed value
	  * is stored as is; the same applies to uuid below.
	  */
	 private String sessionUuid;
	
	 private String uuid;
	
	 private String valuetype;
	
	/**
	 * LocalDateTime carries no zone or offset, so the same moment recorded on machines set to
	 * different zones gives different values. Because it is immutable, handing out the stored
	 * reference from the getter lets no caller change it.
	 */
	private LocalDateTime recordLastModifiedOn;
	                     
	 
	/**
	 * Independent of recordLastModifiedOn; the class never keeps the two equal, so either can be
	 * null while the other is set.
	 */
	private LocalDateTime lastModifiedOn;
	
	/**
	 * Long, whereas recordCreatedBy is text; these are separate slots with no conversion between
	 * them.
	 */
	private Long createdBy;
	
	private Long lastModifiedBy;
	
	
	/**
	 * First of twenty Long slots, customFldN01 to customFldN20. A Long holds at most
	 * 9223372036854775807, which is nineteen digits, so a twenty-digit value cannot be kept here
	 * at all. Null means unset and is distinct from 0.
	 */
	private Long customFldN01;

	private Long customFldN02;
	
	private Long customFldN03;
	
	private Long customFldN04;
	
	private Long customFldN05;
	
	private Long customFldN06;
	
	private Long customFldN07;
	
	private Long customFldN08;
	
	private Long customFldN09;
	
	private Long customFldN10;
	
	private Long customFldN11;
	
	private Long customFldN12;
	
	private Long customFldN13;
	
	private Long customFldN14;
	
	private Long customFldN15;
	
	private Long customFldN16;
	
	private Long customFldN17;
	
	private Long customFldN18;
	
	private Long customFldN19;
	
	private Long customFldN20;
	
	/**
	 * Wrapper type, so null marks "no member" and is distinct from 0.
	 */
	private Long memberId;
	
	private Long referId;
	
	/**
	 * A Long drops leading zeros and cannot hold a plus sign: the text 0441234567 converted to a
	 * Long becomes 441234567 and prints one digit shorter. The text form lives in phoneNumber.
	 */
	private Long _phoneNumber;
  
	private Long insertedReferenceId;
	
	/**
	 * Same Long limits as _phoneNumber, with no leading zeros and no sign; alternateNo holds the
	 * text form.
	 */
	private Long alternateContactNumber1;
	
	private Long alternateContactNumber2;      //Alternate No#
	
	/**
	 * java.util.Date is mutable. getDob returns the stored reference and setDob keeps the caller's
	 * object, so setTime called on either one changes this model's value too.
	 */
	private Date dob ;
	
	
	/**
	 * First of twenty Date slots, which share dob's mutability behaviour. The slot declared after
	 * customFldD10 is named customFldD1 and is reached only through getCustomFldD1 and
	 * setCustomFldD1, so callers must use that exact spelling.
	 */
	private Date customFldD01;
	
	private Date customFldD02;
	
	private Date customFldD03;
	
	private Date customFldD04;
	
	private Date customFldD05;
	
	private Date customFldD06;
	
	private Date customFldD07;
		
	private Date customFldD08;
	
	private Date customFldD09;
	
	private Date customFldD10;
	
	private Date customFldD1;
	
	private Date customFldD12;
	
	private Date customFldD13;
	
	private Date customFldD14;
	
	private Date customFldD15;
	
	private Date customFldD16;
	
	private Date customFldD17;
	
	private Date customFldD18;
	
	private Date customFldD19;
	
	private Date customFldD20;

	/**
	 * Returns null until setId has run; there is no lazy default. Every getter below behaves the
	 * same way for its own field.
	 */
	public Integer getId() {
		return id;
	}

	public Integer getQueue() {
		return queue;
	}


	public String getPinCode() {
		return pinCode;
	}


	public String getState() {
		return state;
	}


	public String getCity() {
		return city;
	}


	public String getAddress() {
		return address;
	}


	public String getEmailId() {
		return emailId;
	}


	public String getPhoneNumber() {
		return phoneNumber;
	}


	public String getIsDisabled() {
		return isDisabled;
	}


	public String getDescription() {
		return description;
	}


	public String getNation() {
		return nation;
	}


	/**
	 * Under the JavaBeans rule, a name whose first two letters are capitals keeps its case when
	 * turned into a property name. getHPhone therefore defines property HPhone, which differs from
	 * the field name hPhone, so a tool mapping by field name and one mapping by accessor name use
	 * different keys. The same holds for getHMob and for the l- and p-prefixed accessors.
	 */
	public String getHPhone() {
		return hPhone;
	}


	public String getHMob() {
		return hMob;
	}


	public String getOfAddr() {
		return ofAddr;
	}


	public String getOfPhone() {
		return ofPhone;
	}


	public String getOfMob() {
		return ofMob;
	}


	public String getOfFax() {
		return ofFax;
	}


	public String getSuggestion() {
		return suggestion;
	}


	public String getComplaint() {
		return complaint;
	}


	public String getBranchCode() {
		return branchCode;
	}


	public String getCustomerRelation() {
		return customerRelation;
	}


	public String getDoctorName() {
		return doctorName;
	}


	public String getDepartment() {
		return department;
	}


	public String getPurchaseDate() {
		return purchaseDate;
	}


	public String getAmount() {
		return amount;
	}


	public String getIsDnd() {
		return isDnd;
	}


	public String getGender() {
		return gender;
	}


	public String getRecordLastModifiedBy() {
		return recordLastModifiedBy;
	}


	public String getRecordCreatedOn() {
		return recordCreatedOn;
	}


	public String getRecordCreatedBy() {
		return recordCreatedBy;
	}


	public String getRemarks() {
		return remarks;
	}


	public String getAccountNo() {
		return accountNo;
	}


	public String getSecondAlternateNo() {
		return secondAlternateNo;
	}


	public String getAlternateNo() {
		return alternateNo;
	}


	public String getCustomerStatus() {
		return customerStatus;
	}


	public String getAccountPoints() {
		return accountPoints;
	}


	public String getCustomFldC01() {
		return customFldC01;
	}


	public String getCustomFldC02() {
		return customFldC02;
	}


	public String getCustomFldC03() {
		return customFldC03;
	}


	public String getCustomFldC04() {
		return customFldC04;
	}


	public String getCustomFldC05() {
		return customFldC05;
	}


	public String getCustomFldC06() {
		return customFldC06;
	}


	public String getCustomFldC07() {
		return customFldC07;
	}


	public String getCustomFldC08() {
		return customFldC08;
	}


	public String getCustomFldC09() {
		return customFldC09;
	}


	public String getCustomFldC10() {
		return customFldC10;
	}


	public String getCustomFldC11() {
		return customFldC11;
	}


	public String getCustomFldC12() {
		return customFldC12;
	}


	public String getCustomFldC13() {
		return customFldC13;
	}


	public String getCustomFldC14() {
		return customFldC14;
	}


	public String getCustomFldC15() {
		return customFldC15;
	}


	public String getCustomFldC16() {
		return customFldC16;
	}


	public String getCustomFldC17() {
		return customFldC17;
	}


	public String getCustomFldC18() {
		return customFldC18;
	}


	public String getCustomFldC19() {
		return customFldC19;
	}


	public String getCustomFldC20() {
		return customFldC20;
	}


	public String getCustomFldC21() {
		return customFldC21;
	}


	public String getCustomFldC22() {
		return customFldC22;
	}


	public String getCustomFldC23() {
		return customFldC23;
	}


	public String getCustomFldC24() {
		return customFldC24;
	}


	public String getCustomFldC25() {
		return customFldC25;
	}


	public String getCustomFldC26() {
		return customFldC26;
	}


	public String getCustomFldC27() {
		return customFldC27;
	}


	public String getCustomFldC28() {
		return customFldC28;
	}


	public String getCustomFldC29() {
		return customFldC29;
	}


	public String getCustomFldC30() {
		return customFldC30;
	}


	public String getCustomFldC31() {
		return customFldC31;
	}


	public String getCustomFldC32() {
		return customFldC32;
	}


	public String getCustomFldC33() {
		return customFldC33;
	}


	public String getCustomFldC35() {
		return customFldC35;
	}

	public String getCustomFldC34() {
		return customFldC34;
	}


	public String getCustomFldC36() {
		return customFldC36;
	}


	public String getCustomFldC37() {
		return customFldC37;
	}


	public String getCustomFldC38() {
		return customFldC38;
	}


	public String getCustomFldC39() {
		return customFldC39;
	}


	public String getCustomFldC40() {
		return customFldC40;
	}


	public String getCustomFldC41() {
		return customFldC41;
	}


	public String getCustomFldC42() {
		return customFldC42;
	}


	public String getCustomFldC43() {
		return customFldC43;
	}


	public String getCustomFldC44() {
		return customFldC44;
	}


	public String getCustomFldC45() {
		return customFldC45;
	}


	public String getCustomFldC46() {
		return customFldC46;
	}


	public String getCustomFldC47() {
		return customFldC47;
	}


	public String getCustomFldC48() {
		return customFldC48;
	}


	public String getCustomFldC49() {
		return customFldC49;
	}


	public String getCustomFldC50() {
		return customFldC50;
	}


	public String getCustomFldC51() {
		return customFldC51;
	}


	public String getCustomFldC52() {
		return customFldC52;
	}


	public String getCustomFldC53() {
		return customFldC53;
	}


	public String getCustomFldC54() {
		return customFldC54;
	}


	public String getCustomFldC56() {
		return customFldC56;
	}


	public String getCustomFldC55() {
		return customFldC55;
	}


	public String getCustomFldC57() {
		return customFldC57;
	}


	public String getCustomFldC58() {
		return customFldC58;
	}


	public String getCustomFldC59() {
		return customFldC59;
	}


	public String getCustomFldC60() {
		return customFldC60;
	}


	public String getFathHusBName() {
		return fathHusBName;
	}


	/**
	 * Property key is LHouseNo under the rule described at getHPhone; this applies to all the l
	 * and p address accessors.
	 */
	public String getLHouseNo() {
		return lHouseNo;
	}


	public String getLStreet() {
		return lStreet;
	}


	public String getLLocality() {
		return lLocality;
	}


	public String getLPin() {
		return lPin;
	}


	public String getPHouseNo() {
		return pHouseNo;
	}


	public String getPStreet() {
		return pStreet;
	}


	public String getPLocality() {
		return pLocality;
	}


	public String getPCity() {
		return pCity;
	}


	public String getPState() {
		return pState;
	}


	public String getPPin() {
		return pPin;
	}


	public String getDataUploadSource() {
		return dataUploadSource;
	}


	public String getDataUploadedBy() {
		return dataUploadedBy;
	}


	public String getBirthDate() {
		return birthDate;
	}


	public String getAssignedAgent() {
		return assignedAgent;
	}


	public String getKoId() {
		return koId;
	}


	public String getPromoCode() {
		return promoCode;
	}


	public String getSessionUuid() {
		return sessionUuid;
	}


	public String getUuid() {
		return uuid;
	}


	public String getValuetype() {
		return valuetype;
	}


	public LocalDateTime getRecordLastModifiedOn() {
		return recordLastModifiedOn;
	}


	public LocalDateTime getLastModifiedOn() {
		return lastModifiedOn;
	}


	public Long getCreatedBy() {
		return createdBy;
	}


	public Long getLastModifiedBy() {
		return lastModifiedBy;
	}


	public Long getCustomFldN01() {
		return customFldN01;
	}


	public Long getCustomFldN02() {
		return customFldN02;
	}


	public Long getCustomFldN03() {
		return customFldN03;
	}


	public Long getCustomFldN04() {
		return customFldN04;
	}


	public Long getCustomFldN05() {
		return customFldN05;
	}


	public Long getCustomFldN06() {
		return customFldN06;
	}


	public Long getCustomFldN07() {
		return customFldN07;
	}


	public Long getCustomFldN08() {
		return customFldN08;
	}


	public Long getCustomFldN09() {
		return customFldN09;
	}


	public Long getCustomFldN10() {
		return customFldN10;
	}


	public Long getCustomFldN11() {
		return customFldN11;
	}


	public Long getCustomFldN12() {
		return customFldN12;
	}


	public Long getCustomFldN13() {
		return customFldN13;
	}


	public Long getCustomFldN14() {
		return customFldN14;
	}


	public Long getCustomFldN15() {
		return customFldN15;
	}


	public Long getCustomFldN16() {
		return customFldN16;
	}


	public Long getCustomFldN17() {
		return customFldN17;
	}


	public Long getCustomFldN18() {
		return customFldN18;
	}


	public Long getCustomFldN19() {
		return customFldN19;
	}


	public Long getCustomFldN20() {
		return customFldN20;
	}


	public Long getMemberId() {
		return memberId;
	}


	public Long getReferId() {
		return referId;
	}


	/**
	 * Returns the Long slot, never the text phoneNumber. Under the JavaBeans rule this accessor
	 * name gives a property spelled _phoneNumber.
	 */
	public Long get_phoneNumber() {
		return _phoneNumber;
	}


	public Long getInsertedReferenceId() {
		return insertedReferenceId;
	}


	public Long getAlternateContactNumber1() {
		return alternateContactNumber1;
	}


	public Long getAlternateContactNumber2() {
		return alternateContactNumber2;
	}


	/**
	 * The returned Date is the same object held in the field, so a caller must copy it before
	 * changing it if the model has to keep its value.
	 */
	public Date getDob() {
		return dob;
	}


	public Date getCustomFldD01() {
		return customFldD01;
	}


	public Date getCustomFldD02() {
		return customFldD02;
	}


	public Date getCustomFldD03() {
		return customFldD03;
	}


	public Date getCustomFldD04() {
		return customFldD04;
	}


	public Date getCustomFldD05() {
		return customFldD05;
	}


	public Date getCustomFldD06() {
		return customFldD06;
	}


	public Date getCustomFldD07() {
		return customFldD07;
	}


	public Date getCustomFldD08() {
		return customFldD08;
	}


	public Date getCustomFldD09() {
		return customFldD09;
	}


	public Date getCustomFldD10() {
		return customFldD10;
	}


	/**
	 * Bound to the field customFldD1, the slot after customFldD10 in declaration order.
	 */
	public Date getCustomFldD1() {
		return customFldD1;
	}


	public Date getCustomFldD12() {
		return customFldD12;
	}


	public Date getCustomFldD13() {
		return customFldD13;
	}


	public Date getCustomFldD14() {
		return customFldD14;
	}


	public Date getCustomFldD15() {
		return customFldD15;
	}


	public Date getCustomFldD16() {
		return customFldD16;
	}


	public Date getCustomFldD17() {
		return customFldD17;
	}


	public Date getCustomFldD18() {
		return customFldD18;
	}


	public Date getCustomFldD19() {
		return customFldD19;
	}


	public Date getCustomFldD20() {
		return customFldD20;
	}


	/**
	 * Like every setter here, it stores the argument without checks; null is accepted and clears
	 * the field. The final modifier on the parameter only stops reassignment inside the method.
	 */
	public void setId(final Integer id) {
		this.id = id;
	}

	public void setQueue(final Integer queue) {
		this.queue = queue;
	}


	public void setPinCode(final String pinCode) {
		this.pinCode = pinCode;
	}


	public void setState(final String state) {
		this.state = state;
	}


	public void setCity(final String city) {
		this.city = city;
	}


	public void setAddress(final String address) {
		this.address = address;
	}


	public void setEmailId(final String emailId) {
		this.emailId = emailId;
	}


	/**
	 * Writes only the text field; the Long _phoneNumber is set through set_phoneNumber.
	 */
	public void setPhoneNumber(final String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}


	public void setIsDisabled(final String isDisabled) {
		this.isDisabled = isDisabled;
	}


	public void setDescription(final String description) {
		this.description = description;
	}


	public void setNation(final String nation) {
		this.nation = nation;
	}


	/**
	 * Defines property HPhone under the JavaBeans rule noted at getHPhone, matching the getter's
	 * key.
	 */
	public void setHPhone(final String hPhone) {
		this.hPhone = hPhone;
	}


	public void setHMob(final String hMob) {
		this.hMob = hMob;
	}


	public void setOfAddr(final String ofAddr) {
		this.ofAddr = ofAddr;
	}


	public void setOfPhone(final String ofPhone) {
		this.ofPhone = ofPhone;
	}


	public void setOfMob(final String ofMob) {
		this.ofMob = ofMob;
	}


	public void setOfFax(final String ofFax) {
		this.ofFax = ofFax;
	}


	public void setSuggestion(final String suggestion) {
		this.suggestion = suggestion;
	}


	public void setComplaint(final String complaint) {
		this.complaint = complaint;
	}


	public void setBranchCode(final String branchCode) {
		this.branchCode = branchCode;
	}


	public void setCustomerRelation(final String customerRelation) {
		this.customerRelation = customerRelation;
	}


	public void setDoctorName(final String doctorName) {
		this.doctorName = doctorName;
	}


	public void setDepartment(final String department) {
		this.department = department;
	}


	public void setPurchaseDate(final String purchaseDate) {
		this.purchaseDate = purchaseDate;
	}


	/**
	 * Stores the text unparsed, so a caller can set a value that later fails as a number without
	 * any error here.
	 */
	public void setAmount(final String amount) {
		this.amount = amount;
	}


	public void setIsDnd(final String isDnd) {
		this.isDnd = isDnd;
	}


	public void setGender(final String gender) {
		this.gender = gender;
	}


	public void setRecordLastModifiedBy(final String recordLastModifiedBy) {
		this.recordLastModifiedBy = recordLastModifiedBy;
	}


	public void setRecordCreatedOn(final String recordCreatedOn) {
		this.recordCreatedOn = recordCreatedOn;
	}


	public void setRecordCreatedBy(final String recordCreatedBy) {
		this.recordCreatedBy = recordCreatedBy;
	}


	public void setRemarks(final String remarks) {
		this.remarks = remarks;
	}


	public void setAccountNo(final String accountNo) {
		this.accountNo = accountNo;
	}


	public void setSecondAlternateNo(final String secondAlternateNo) {
		this.secondAlternateNo = secondAlternateNo;
	}


	public void setAlternateNo(final String alternateNo) {
		this.alternateNo = alternateNo;
	}


	public void setCustomerStatus(final String customerStatus) {
		this.customerStatus = customerStatus;
	}


	public void setAccountPoints(final String accountPoints) {
		this.accountPoints = accountPoints;
	}


	public void setCustomFldC01(final String customFldC01) {
		this.customFldC01 = customFldC01;
	}


	public void setCustomFldC02(final String customFldC02) {
		this.customFldC02 = customFldC02;
	}


	public void setCustomFldC03(final String customFldC03) {
		this.customFldC03 = customFldC03;
	}


	public void setCustomFldC04(final String customFldC04) {
		this.customFldC04 = customFldC04;
	}


	public void setCustomFldC05(final String customFldC05) {
		this.customFldC05 = customFldC05;
	}


	public void setCustomFldC06(final String customFldC06) {
		this.customFldC06 = customFldC06;
	}


	public void setCustomFldC07(final String customFldC07) {
		this.customFldC07 = customFldC07;
	}


	public void setCustomFldC08(final String customFldC08) {
		this.customFldC08 = customFldC08;
	}


	public void setCustomFldC09(final String customFldC09) {
		this.customFldC09 = customFldC09;
	}


	public void setCustomFldC10(final String customFldC10) {
		this.customFldC10 = customFldC10;
	}


	public void setCustomFldC11(final String customFldC11) {
		this.customFldC11 = customFldC11;
	}


	public void setCustomFldC12(final String customFldC12) {
		this.customFldC12 = customFldC12;
	}


	public void setCustomFldC13(final String customFldC13) {
		this.customFldC13 = customFldC13;
	}


	public void setCustomFldC14(final String customFldC14) {
		this.customFldC14 = customFldC14;
	}


	public void setCustomFldC15(final String customFldC15) {
		this.customFldC15 = customFldC15;
	}


	public void setCustomFldC16(final String customFldC16) {
		this.customFldC16 = customFldC16;
	}


	public void setCustomFldC17(final String customFldC17) {
		this.customFldC17 = customFldC17;
	}


	public void setCustomFldC18(final String customFldC18) {
		this.customFldC18 = customFldC18;
	}


	public void setCustomFldC19(final String customFldC19) {
		this.customFldC19 = customFldC19;
	}


	public void setCustomFldC20(final String customFldC20) {
		this.customFldC20 = customFldC20;
	}


	public void setCustomFldC21(final String customFldC21) {
		this.customFldC21 = customFldC21;
	}


	public void setCustomFldC22(final String customFldC22) {
		this.customFldC22 = customFldC22;
	}


	public void setCustomFldC23(final String customFldC23) {
		this.customFldC23 = customFldC23;
	}


	public void setCustomFldC24(final String customFldC24) {
		this.customFldC24 = customFldC24;
	}


	public void setCustomFldC25(final String customFldC25) {
		this.customFldC25 = customFldC25;
	}


	public void setCustomFldC26(final String customFldC26) {
		this.customFldC26 = customFldC26;
	}


	public void setCustomFldC27(final String customFldC27) {
		this.customFldC27 = customFldC27;
	}


	public void setCustomFldC28(final String customFldC28) {
		this.customFldC28 = customFldC28;
	}


	public void setCustomFldC29(final String customFldC29) {
		this.customFldC29 = customFldC29;
	}


	public void setCustomFldC30(final String customFldC30) {
		this.customFldC30 = customFldC30;
	}


	public void setCustomFldC31(final String customFldC31) {
		this.customFldC31 = customFldC31;
	}


	public void setCustomFldC32(final String customFldC32) {
		this.customFldC32 = customFldC32;
	}


	public void setCustomFldC33(final String customFldC33) {
		this.customFldC33 = customFldC33;
	}


	public void setCustomFldC35(final String customFldC35) {
		this.customFldC35 = customFldC35;
	}

	public void setCustomFldC34(final String customFldC34) {
		this.customFldC34 = customFldC34;
	}


	public void setCustomFldC36(final String customFldC36) {
		this.customFldC36 = customFldC36;
	}


	public void setCustomFldC37(final String customFldC37) {
		this.customFldC37 = customFldC37;
	}


	public void setCustomFldC38(final String customFldC38) {
		this.customFldC38 = customFldC38;
	}


	public void setCustomFldC39(final String customFldC39) {
		this.customFldC39 = customFldC39;
	}


	public void setCustomFldC40(final String customFldC40) {
		this.customFldC40 = customFldC40;
	}


	public void setCustomFldC41(final String customFldC41) {
		this.customFldC41 = customFldC41;
	}


	public void setCustomFldC42(final String customFldC42) {
		this.customFldC42 = customFldC42;
	}


	public void setCustomFldC43(final String customFldC43) {
		this.customFldC43 = customFldC43;
	}


	public void setCustomFldC44(final String customFldC44) {
		this.customFldC44 = customFldC44;
	}


	public void setCustomFldC45(final String customFldC45) {
		this.customFldC45 = customFldC45;
	}


	public void setCustomFldC46(final String customFldC46) {
		this.customFldC46 = customFldC46;
	}


	public void setCustomFldC47(final String customFldC47) {
		this.customFldC47 = customFldC47;
	}


	public void setCustomFldC48(final String customFldC48) {
		this.customFldC48 = customFldC48;
	}


	public void setCustomFldC49(final String customFldC49) {
		this.customFldC49 = customFldC49;
	}


	public void setCustomFldC50(final String customFldC50) {
		this.customFldC50 = customFldC50;
	}


	public void setCustomFldC51(final String customFldC51) {
		this.customFldC51 = customFldC51;
	}


	public void setCustomFldC52(final String customFldC52) {
		this.customFldC52 = customFldC52;
	}


	public void setCustomFldC53(final String customFldC53) {
		this.customFldC53 = customFldC53;
	}


	public void setCustomFldC54(final String customFldC54) {
		this.customFldC54 = customFldC54;
	}


	public void setCustomFldC56(final String customFldC56) {
		this.customFldC56 = customFldC56;
	}


	public void setCustomFldC55(final String customFldC55) {
		this.customFldC55 = customFldC55;
	}


	public void setCustomFldC57(final String customFldC57) {
		this.customFldC57 = customFldC57;
	}


	public void setCustomFldC58(final String customFldC58) {
		this.customFldC58 = customFldC58;
	}


	public void setCustomFldC59(final String customFldC59) {
		this.customFldC59 = customFldC59;
	}


	public void setCustomFldC60(final String customFldC60) {
		this.customFldC60 = customFldC60;
	}


	public void setFathHusBName(final String fathHusBName) {
		this.fathHusBName = fathHusBName;
	}


	public void setLHouseNo(final String lHouseNo) {
		this.lHouseNo = lHouseNo;
	}


	public void setLStreet(final String lStreet) {
		this.lStreet = lStreet;
	}


	public void setLLocality(final String lLocality) {
		this.lLocality = lLocality;
	}


	public void setLPin(final String lPin) {
		this.lPin = lPin;
	}


	public void setPHouseNo(final String pHouseNo) {
		this.pHouseNo = pHouseNo;
	}


	public void setPStreet(final String pStreet) {
		this.pStreet = pStreet;
	}


	public void setPLocality(final String pLocality) {
		this.pLocality = pLocality;
	}


	public void setPCity(final String pCity) {
		this.pCity = pCity;
	}


	public void setPState(final String pState) {
		this.pState = pState;
	}


	public void setPPin(final String pPin) {
		this.pPin = pPin;
	}


	public void setDataUploadSource(final String dataUploadSource) {
		this.dataUploadSource = dataUploadSource;
	}


	public void setDataUploadedBy(final String dataUploadedBy) {
		this.dataUploadedBy = dataUploadedBy;
	}


	public void setBirthDate(final String birthDate) {
		this.birthDate = birthDate;
	}


	public void setAssignedAgent(final String assignedAgent) {
		this.assignedAgent = assignedAgent;
	}


	public void setKoId(final String koId) {
		this.koId = koId;
	}


	public void setPromoCode(final String promoCode) {
		this.promoCode = promoCode;
	}


	public void setSessionUuid(final String sessionUuid) {
		this.sessionUuid = sessionUuid;
	}


	public void setUuid(final String uuid) {
		this.uuid = uuid;
	}


	public void setValuetype(final String valuetype) {
		this.valuetype = valuetype;
	}


	/**
	 * Takes the caller's value as is; passing null stores null, and no current time is filled in.
	 */
	public void setRecordLastModifiedOn(final LocalDateTime recordLastModifiedOn) {
		this.recordLastModifiedOn = recordLastModifiedOn;
	}


	public void setLastModifiedOn(final LocalDateTime lastModifiedOn) {
		this.lastModifiedOn = lastModifiedOn;
	}


	public void setCreatedBy(final Long createdBy) {
		this.createdBy = createdBy;
	}


	public void setLastModifiedBy(final Long lastModifiedBy) {
		this.lastModifiedBy = lastModifiedBy;
	}


	public void setCustomFldN01(final Long customFldN01) {
		this.customFldN01 = customFldN01;
	}


	public void setCustomFldN02(final Long customFldN02) {
		this.customFldN02 = customFldN02;
	}


	public void setCustomFldN03(final Long customFldN03) {
		this.customFldN03 = customFldN03;
	}


	public void setCustomFldN04(final Long customFldN04) {
		this.customFldN04 = customFldN04;
	}


	public void setCustomFldN05(final Long customFldN05) {
		this.customFldN05 = customFldN05;
	}


	public void setCustomFldN06(final Long customFldN06) {
		this.customFldN06 = customFldN06;
	}


	public void setCustomFldN07(final Long customFldN07) {
		this.customFldN07 = customFldN07;
	}


	public void setCustomFldN08(final Long customFldN08) {
		this.customFldN08 = customFldN08;
	}


	public void setCustomFldN09(final Long customFldN09) {
		this.customFldN09 = customFldN09;
	}


	public void setCustomFldN10(final Long customFldN10) {
		this.customFldN10 = customFldN10;
	}


	public void setCustomFldN11(final Long customFldN11) {
		this.customFldN11 = customFldN11;
	}


	public void setCustomFldN12(final Long customFldN12) {
		this.customFldN12 = customFldN12;
	}


	public void setCustomFldN13(final Long customFldN13) {
		this.customFldN13 = customFldN13;
	}


	public void setCustomFldN14(final Long customFldN14) {
		this.customFldN14 = customFldN14;
	}


	public void setCustomFldN15(final Long customFldN15) {
		this.customFldN15 = customFldN15;
	}


	public void setCustomFldN16(final Long customFldN16) {
		this.customFldN16 = customFldN16;
	}


	public void setCustomFldN17(final Long customFldN17) {
		this.customFldN17 = customFldN17;
	}


	public void setCustomFldN18(final Long customFldN18) {
		this.customFldN18 = customFldN18;
	}


	public void setCustomFldN19(final Long customFldN19) {
		this.customFldN19 = customFldN19;
	}


	public void setCustomFldN20(final Long customFldN20) {
		this.customFldN20 = customFldN20;
	}


	public void setMemberId(final Long memberId) {
		this.memberId = memberId;
	}


	public void setReferId(final Long referId) {
		this.referId = referId;
	}


	/**
	 * The parameter named phoneNumber shadows the String field of the same name, so inside this
	 * method the name means the Long argument. The assignment writes only _phoneNumber, and the
	 * text field is left unchanged.
	 */
	public void set_phoneNumber(final Long phoneNumber) {
		this._phoneNumber = phoneNumber;
	}


	public void setInsertedReferenceId(final Long insertedReferenceId) {
		this.insertedReferenceId = insertedReferenceId;
	}


	public void setAlternateContactNumber1(final Long alternateContactNumber1) {
		this.alternateContactNumber1 = alternateContactNumber1;
	}


	public void setAlternateContactNumber2(final Long alternateContactNumber2) {
		this.alternateContactNumber2 = alternateContactNumber2;
	}


	/**
	 * Keeps the caller's Date object itself, so later changes the caller makes to that object also
	 * show up through getDob.
	 */
	public void setDob(final Date dob) {
		this.dob = dob;
	}


	public void setCustomFldD01(final Date customFldD01) {
		this.customFldD01 = customFldD01;
	}


	public void setCustomFldD02(final Date customFldD02) {
		this.customFldD02 = customFldD02;
	}


	public void setCustomFldD03(final Date customFldD03) {
		this.customFldD03 = customFldD03;
	}


	public void setCustomFldD04(final Date customFldD04) {
		this.customFldD04 = customFldD04;
	}


	public void setCustomFldD05(final Date customFldD05) {
		this.customFldD05 = customFldD05;
	}


	public void setCustomFldD06(final Date customFldD06) {
		this.customFldD06 = customFldD06;
	}


	public void setCustomFldD07(final Date customFldD07) {
		this.customFldD07 = customFldD07;
	}


	public void setCustomFldD08(final Date customFldD08) {
		this.customFldD08 = customFldD08;
	}


	public void setCustomFldD09(final Date customFldD09) {
		this.customFldD09 = customFldD09;
	}


	public void setCustomFldD10(final Date customFldD10) {
		this.customFldD10 = customFldD10;
	}


	/**
	 * Pairs with getCustomFldD1 on the field customFldD1; there is no other accessor for the slot
	 * after customFldD10.
	 */
	public void setCustomFldD1(final Date customFldD1) {
		this.customFldD1 = customFldD1;
	}


	public void setCustomFldD12(final Date customFldD12) {
		this.customFldD12 = customFldD12;
	}


	public void setCustomFldD13(final Date customFldD13) {
		this.customFldD13 = customFldD13;
	}


	public void setCustomFldD14(final Date customFldD14) {
		this.customFldD14 = customFldD14;
	}


	public void setCustomFldD15(final Date customFldD15) {
		this.customFldD15 = customFldD15;
	}


	public void setCustomFldD16(final Date customFldD16) {
		this.customFldD16 = customFldD16;
	}


	public void setCustomFldD17(final Date customFldD17) {
		this.customFldD17 = customFldD17;
	}


	public void setCustomFldD18(final Date customFldD18) {
		this.customFldD18 = customFldD18;
	}


	public void setCustomFldD19(final Date customFldD19) {
		this.customFldD19 = customFldD19;
	}


	/**
	 * No setter in this class validates its input or updates a related field, so a caller must set
	 * each related pair itself, such as dob and birthDate, or phoneNumber and _phoneNumber.
	 */
	public void setCustomFldD20(final Date customFldD20) {
		this.customFldD20 = customFldD20;
	}
	
}
