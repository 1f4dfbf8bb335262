/*
 * Builds a JPA Specification over DefaultComparison rows that joins the same kind of free-text
 * search and range filters as CosSpecification with a comparison of each row against default
 * settings read from a properties file. generateFilters loads that file once per call, and the
 * anonymous Specification it returns keeps the loaded Properties for all its later toPredicate
 * calls. In toPredicate, an advanced filter named "difference" builds either an all-settings-equal
 * or an any-setting-different predicate. Other advanced filters become from/to bounds chosen by
 * data type. The final predicate always restricts rows to extensionType "phone" and ANDs in
 * whichever comparison and filter predicates were produced.
 */
package com.welrozo.db.telephony.pbx.specification;

import com.welrozo.db.telephony.pbx.entity.view.DefaultComparison;
import com.welrozo.model.AdvanceFilter;
import com.welrozo.model.SearchRequest;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.data.jpa.domain.Specification;

public class DefaultComparisonSpecification {

	private static final Logger logger = LogManager.getLogger(DefaultComparisonSpecification.class);
	/**
	 * Read on each generateFilters call. Because the field is not final, changing it affects only
	 * specifications built afterwards.
	 */
	private static String storePathConfiguration = "/etc/welrozo/conf/default.config";
	private DefaultComparisonSpecification() {
	}

	/**
	 * A missing or unreadable file throws IOException before any Specification is built, so the
	 * caller gets no specification rather than one without defaults.
	 */
	public static Specification<DefaultComparison> generateFilters(SearchRequest searchRequestData) throws IOException {
		
		Properties prop = new Properties();
		
		// try-with-resources closes the stream even when load fails.
		try (InputStream input = new FileInputStream(storePathConfiguration)) {
			prop.load(input);
		}
		
		Specification<DefaultComparison> returnValue = new Specification<DefaultComparison>() {

			// These fields belong to the anonymous instance. toPredicate clears allPredicates first
			// and sets the comparison results again from the same filters.
			List<Predicate> allPredicates = new ArrayList<>();
			// Stays null unless a difference filter with value yes is seen. While null, no
			// matching predicate joins the final result.
			Predicate matchingRecords;
			// Set only by a difference filter with value no, and skipped at the end while null.
			Predicate nonMatchingRecords;
			private void addFilter(Root<DefaultComparison> root, CriteriaBuilder criteriaBuilder, String fieldName, String value) {

				if (!fieldName.isEmpty()) {
					if (value != null && !value.isEmpty()) {
						allPredicates.add(criteriaBuilder.like(criteriaBuilder.lower(root.get(fieldName)),
								"%" + value.toLowerCase() + "%"));
					}
				}

			}
			
			// Casts the column to text and matches it as a substring, so 7 matches 7, 17 and 70.
			private void addFilterInteger(Root<DefaultComparison> root, CriteriaBuilder criteriaBuilder, String fieldName, Integer value) {
				if (!fieldName.isEmpty()) {
					if (value != null) {
						allPredicates.add(
								criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%"));
					}
				}

			}
			// The value is a primitive, so there is no null check, and every call with a non-empty
			// fieldName adds an equality.
			private void addFilterBoolean(Root<DefaultComparison> root, CriteriaBuilder criteriaBuilder, String fieldName,
					boolean value) {
				if (!fieldName.isEmpty()) {
						allPredicates.add(
								criteriaBuilder.equal(root.get(fieldName),value));
				}

			}
			
			private void addFilterLong(Root<DefaultComparison> root, CriteriaBuilder criteriaBuilder, String fieldName, Long value) {
				if (!fieldName.isEmpty()) {
					if (value != null) {
						allPredicates.add(
								criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%"));
					}
				}

			}


			// Both sides are lowered before comparing as text, so from "m" keeps "mango" and
			// "Zebra" but drops "Apple".
			private void addFromFilterString(Root<DefaultComparison> root, CriteriaBuilder criteriaBuilder, String fieldName,
					String value) {
				if (!fieldName.isEmpty()) {
					if (value != null && !value.isEmpty()) {
						allPredicates.add(
								criteriaBuilder.greaterThanOrEqualTo(
										criteriaBuilder.lower(root.get(fieldName)),
										value.toLowerCase()));
					}
				}
			}

			private void addToFilterString(Root<DefaultComparison> root, CriteriaBuilder criteriaBuilder, String fieldName,
					String value) {
				if (!fieldName.isEmpty()) {
					if (value != null && !value.isEmpty()) {
						allPredicates.add(
								criteriaBuilder.lessThanOrEqualTo(criteriaBuilder.lower(root.get(fieldName)),
										value.toLowerCase()));
					}
				}

			}
			
			// Compares the column read as Integer, so from 10 keeps 10 and every larger value.
			private void addFromFilterInteger(Root<DefaultComparison> root, CriteriaBuilder criteriaBuilder, String fieldName,
					Integer value) {
				if (!fieldName.isEmpty()) {
					if (value != null) {
						allPredicates.add(criteriaBuilder.greaterThanOrEqualTo(root.get(fieldName).as(Integer.class),
										value));
					}
				}
			}
			
			private void addToFilterInteger(Root<DefaultComparison> root, CriteriaBuilder criteriaBuilder, String fieldName,
					Integer value) {
				if (!fieldName.isEmpty()) {
					if (value != null) {
						allPredicates.add(criteriaBuilder.lessThanOrEqualTo(root.get(fieldName), value));
					}
				}
			}
			
			private void addFromFilterLong(Root<DefaultComparison> root, CriteriaBuilder criteriaBuilder, String fieldName,
					Long value) {
				if (!fieldName.isEmpty()) {
					if (value != null) {
						allPredicates.add(
								criteriaBuilder.greaterThanOrEqualTo(root.get(fieldName).as(Long.class),
										value));
					}
				}
			}

			private void addToFilterLong(Root<DefaultComparison> root, CriteriaBuilder criteriaBuilder, String fieldName,
					Long value) {
				if (!fieldName.isEmpty()) {
					if (value != null) {
						allPredicates.add(criteriaBuilder.lessThanOrEqualTo(root.get(fieldName), value));
					}
				}
			}
			
			@Override
			public Predicate toPredicate(Root<DefaultComparison> root, CriteriaQuery<?> query, CriteriaBuilder criteriaBuilder) {

				allPredicates.clear();
				if (searchRequestData.search != null && !searchRequestData.search.isEmpty()) {
					// sortDataType chooses how search is parsed and sortBy names the column. A
					// number that fails to parse adds no predicate.
					if (searchRequestData.sortDataType.equalsIgnoreCase("string")) {
						addFilter(root, criteriaBuilder, searchRequestData.sortBy, searchRequestData.search);
					} else if (searchRequestData.sortDataType.equalsIgnoreCase("integer")) {
						try {
							Integer value = Integer.parseInt(searchRequestData.search);
							addFilterInteger(root, criteriaBuilder, searchRequestData.sortBy, value);
						} catch (Exception e) {
						}
					} else if(searchRequestData.sortDataType.equalsIgnoreCase("boolean")){
						try {
							// parseBoolean does not throw. Any text except "true", in any case,
							// gives false.
							Boolean value = Boolean.parseBoolean(searchRequestData.search);
							addFilterBoolean(root, criteriaBuilder, searchRequestData.sortBy, value);
						} catch (Exception e) {
						}
					} else if (searchRequestData.sortDataType.equalsIgnoreCase("long")) {
						try {
							Long value = Long.parseLong(searchRequestData.search);
							addFilterLong(root, criteriaBuilder, searchRequestData.sortBy, value);
						} catch (Exception e) {
						}
					}
				}
				for (AdvanceFilter filter : searchRequestData.advancedFilters) {
					
					// compare each record against the default values from the configuration file
					if (filter.getFieldName().equalsIgnoreCase("difference")) {
						if (filter.getValue().equalsIgnoreCase("yes")) {
							// Only the column is lowered. The property value is compared as
							// written.
							Predicate pre = criteriaBuilder.equal(criteriaBuilder.lower(root.get("dayInboundCos")), prop.getProperty("dayInboundcos"));
							Predicate pre1 = criteriaBuilder.equal(criteriaBuilder.lower(root.get("dayOutboundCos")), prop.getProperty("dayOutboundcos"));
							Predicate pre2 = criteriaBuilder.equal(criteriaBuilder.lower(root.get("nightInboundCos")), prop.getProperty("nightInboundcos"));
							Predicate pre3 = criteriaBuilder.equal(criteriaBuilder.lower(root.get("nightOutboundCos")), prop.getProperty("nightOutboundcos"));
							
							// These six settings are compared as numbers. The property must be
							// exactly "true" to compare with 1, so "TRUE" or "yes" compare with 0.
							Predicate pre4 = criteriaBuilder.equal(root.get("isd"), prop.getProperty("isd").equals("true")? 1:0);
							Predicate pre5 = criteriaBuilder.equal(root.get("std"),prop.getProperty("std").equals("true")? 1:0);
							Predicate pre6 = criteriaBuilder.equal(root.get("vm"), prop.getProperty("vm").equals("true")? 1:0);
							Predicate pre7 = criteriaBuilder.equal(root.get("local"), prop.getProperty("local").equals("true")? 1:0);
							Predicate pre8 = criteriaBuilder.equal(root.get("dnd"), prop.getProperty("dnd").equals("true")? 1:0);
							Predicate pre9 = criteriaBuilder.equal(root.get("ic"), prop.getProperty("ic").equals("true")? 1:0);
							
							// Boolean.parseBoolean ignores case here, so "TRUE" counts as true for
							// record and videoCall, unlike the numeric flags above.
							Predicate pre10 = criteriaBuilder.equal(root.get("record"), Boolean.parseBoolean(prop.getProperty("record")));
							Predicate pre11 = criteriaBuilder.equal(root.get("enableVideoCall"), Boolean.parseBoolean(prop.getProperty("videoCall")));
							// A missing or non-numeric callWaitingStatus or ringTime makes
							// Integer.parseInt throw NumberFormatException. Nothing here catches
							// it, so it leaves toPredicate.
							Predicate pre12 = criteriaBuilder.equal(root.get("callWaitingStatus"), Integer.parseInt(prop.getProperty("callWaitingStatus")));
							Predicate pre13 = criteriaBuilder.equal(root.get("ringTime"), Integer.parseInt(prop.getProperty("ringTime")));

							
							// A row matches only when all fourteen settings equal the defaults.
							matchingRecords = criteriaBuilder.and(pre,pre1,pre2,pre3,pre4,pre5,pre6,pre7,pre8,pre9,pre10,pre11,pre12,pre13);
						}
						if (filter.getValue().equalsIgnoreCase("no")) {
							Predicate pre = criteriaBuilder.notEqual(criteriaBuilder.lower(root.get("dayInboundCos")), prop.getProperty("dayInboundcos"));
							Predicate pre1 = criteriaBuilder.notEqual(criteriaBuilder.lower(root.get("dayOutboundCos")), prop.getProperty("dayOutboundcos"));
							Predicate pre2 = criteriaBuilder.notEqual(criteriaBuilder.lower(root.get("nightInboundCos")), prop.getProperty("nightInboundcos"));
							Predicate pre3 = criteriaBuilder.notEqual(criteriaBuilder.lower(root.get("nightOutboundCos")), prop.getProperty("nightOutboundcos"));
							Predicate pre4 = criteriaBuilder.notEqual(root.get("isd"), prop.getProperty("isd").equals("true")? 1:0);
							Predicate pre5 = criteriaBuilder.notEqual(root.get("std"),prop.getProperty("std").equals("true")? 1:0);
							Predicate pre6 = criteriaBuilder.notEqual(root.get("vm"), prop.getProperty("vm").equals("true")? 1:0);
							Predicate pre7 = criteriaBuilder.notEqual(root.get("local"), prop.getProperty("local").equals("true")? 1:0);
							Predicate pre8 = criteriaBuilder.notEqual(root.get("dnd"), prop.getProperty("dnd").equals("true")? 1:0);
							Predicate pre9 = criteriaBuilder.notEqual(root.get("ic"), prop.getProperty("ic").equals("true")? 1:0);
							
							Predicate pre10 = criteriaBuilder.notEqual(root.get("record"), Boolean.parseBoolean(prop.getProperty("record")));
							Predicate pre11 = criteriaBuilder.notEqual(root.get("enableVideoCall"), Boolean.parseBoolean(prop.getProperty("videoCall")));
							Predicate pre12 = criteriaBuilder.notEqual(root.get("callWaitingStatus"), Integer.parseInt(prop.getProperty("callWaitingStatus")));
							Predicate pre13 = criteriaBuilder.notEqual(root.get("ringTime"), Integer.parseInt(prop.getProperty("ringTime")));
							// ORs the negated tests, so a row that differs from the defaults in
							// any single setting is selected, for example one where only ringTime
							// differs.
							nonMatchingRecords = criteriaBuilder.or(pre,pre1,pre2,pre3,pre4,pre5,pre6,pre7,pre8,pre9,pre10,pre11,pre12,pre13);
						}
						// Skips the range handling below, so a difference filter never adds a
						// bound on a column named difference.
						continue;
					}
					
					if (filter.getDataType().equalsIgnoreCase("string")) {
						if (filter.getDirection().equalsIgnoreCase("from")) {
							addFromFilterString(root, criteriaBuilder, filter.getFieldName(), filter.getValue());
						}
						if (filter.getDirection().equalsIgnoreCase("to")) {
							addToFilterString(root, criteriaBuilder, filter.getFieldName(), filter.getValue());
						}
					}
					// Integer and long range values that are not numbers are logged and
					// skipped.
					if (filter.getDataType().equalsIgnoreCase("integer")) {
						// The from and to calls share one try, so a non-numeric value is logged
						// once and adds no bound for that filter.
						try {
							if (filter.getDirection().equalsIgnoreCase("from")) {
								addFromFilterInteger(root, criteriaBuilder, filter.getFieldName(), Integer.parseInt(filter.getValue()));
							}
							if (filter.getDirection().equalsIgnoreCase("to")) {
								addToFilterInteger(root, criteriaBuilder, filter.getFieldName(), Integer.parseInt(filter.getValue()));
							}
						} catch (NumberFormatException e) {
							logger.error("Error while parsing integer {}", filter.getValue(), e);
						}
					}
					if (filter.getDataType().equalsIgnoreCase("long")) {
						// Like the integer case, a value such as "12x" is logged and adds no
						// bound. Any dataType other than string, integer or long adds nothing.
						try {
							if (filter.getDirection().equalsIgnoreCase("from")) {
								addFromFilterLong(root, criteriaBuilder, filter.getFieldName(), Long.parseLong(filter.getValue()));
							}
							if (filter.getDirection().equalsIgnoreCase("to")) {
								addToFilterLong(root, criteriaBuilder, filter.getFieldName(), Long.parseLong(filter.getValue()));
							}
						} catch (NumberFormatException e) {
							logger.error("Error while parsing long {}", filter.getValue(), e);
						}
					}
					

				}
				// Built apart from allPredicates because the comparison predicates are kept
				// outside that list and must still join the result.
				List<Predicate> finalResult = new ArrayList<>();
				// Every query is limited to rows whose extensionType is "phone", even with no
				// search or filters.
				finalResult.add(criteriaBuilder.and(criteriaBuilder.equal(root.get("extensionType"), "phone")));
				if(matchingRecords != null)
					finalResult.add(criteriaBuilder.and(matchingRecords));
				if(nonMatchingRecords != null)
					finalResult.add(criteriaBuilder.and(nonMatchingRecords));
				if(!allPredicates.isEmpty())
					finalResult.add(criteriaBuilder.and(allPredicates.toArray(new Predicate[allPredicates.size()])));
				
				// Each present part must hold. The search and range predicates are grouped into
				// one inner AND, and the comparison predicates sit beside it.
				return criteriaBuilder.and(finalResult.toArray(new Predicate[finalResult.size()]));
			}
		};
		return returnValue;
	}

}
