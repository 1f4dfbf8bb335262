/*
 * Builds a Spring Data JPA Specification that filters VoiceLoggerView rows from a SearchRequest.
 * generateFilters returns an anonymous Specification. Its toPredicate empties its predicate list,
 * adds an optional quick-search LIKE on the sortBy column, then walks the advanced filters. For
 * those it adds typed range bounds, an exact match for the coralApp field and an either-party
 * match for extension searches. Numeric text that fails to parse skips that filter, and all
 * predicates are ANDed together.
 */
package com.welrozo.db.billing.main.specification;

import com.welrozo.db.billing.main.entity.view.VoiceLoggerView;
import com.welrozo.model.AdvanceFilter;
import com.welrozo.model.SearchRequest;

import java.security.Principal;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.data.jpa.domain.Specification;

/**
 * Holds only the static factory below; the private constructor prevents instances.
 */
public class VoiceLoggerViewSpecification {
	private static final Logger logger = LogManager.getLogger(VoiceLoggerViewSpecification.class);


	private VoiceLoggerViewSpecification() {

	}

	/**
	 * The request is captured by reference and read each time toPredicate runs, not when this
	 * method returns.
	 */
	public static Specification<VoiceLoggerView> generateFilters(SearchRequest searchRequestData,Principal principal) {
		Specification<VoiceLoggerView> returnValue = new Specification<VoiceLoggerView>() {
			// The list lives as long as this Specification instance, and every toPredicate call
			// clears it before appending.
			final List<Predicate> predicates = new ArrayList<Predicate>();

			// Case-insensitive substring match, with both sides lower-cased and the value wrapped
			// in %, so "ABC" matches "xabcx". fieldName must be non-null since isEmpty is called
			// on it.
			private void addFilter(Root<VoiceLoggerView> root, CriteriaBuilder criteriaBuilder, String fieldName,
					String value) {

				if (!fieldName.isEmpty() && value != null && !value.isEmpty())
					predicates.add(criteriaBuilder.like(criteriaBuilder.lower(root.get(fieldName)),
							"%" + value.toLowerCase() + "%"));
			}

			// The column is cast to text, so 42 becomes "%42%" and also matches 142 or 4200.
			private void addFilter(Root<VoiceLoggerView> root, CriteriaBuilder criteriaBuilder, String fieldName,
					Integer value) {

				if (!fieldName.isEmpty() && value != null)
					predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%"));
			}

			// The pattern is "%true%" or "%false%" against the column as text.
			private void addFilter(Root<VoiceLoggerView> root, CriteriaBuilder criteriaBuilder, String fieldName,
					Boolean value) {

				if (!fieldName.isEmpty() && value != null)
					predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%"));
			}

			private void addFilter(Root<VoiceLoggerView> root, CriteriaBuilder criteriaBuilder, String fieldName,
					Long value) {

				if (!fieldName.isEmpty() && value != null)
					predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%"));
			}

			// Double.toString forms the pattern, so a search of "5" becomes "%5.0%".
			private void addFilter(Root<VoiceLoggerView> root,CriteriaBuilder criteriaBuilder, String fieldName,
					Double value) {

				if (!fieldName.isEmpty() && value != null)
					predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%"));
			}

			// For coralApp the "from" bound becomes an exact case-insensitive match, so "ABC"
			// matches "abc" but not "abcd".
			private void addFromFilterString(Root<VoiceLoggerView> root, CriteriaBuilder criteriaBuilder,
					String fieldName, String value) {
				if (!fieldName.isEmpty() && value != null && !value.isEmpty())
					if(fieldName.equals("coralApp")) {
						predicates.add(criteriaBuilder.equal(criteriaBuilder.lower(root.get(fieldName)), value.toLowerCase()));
					}else {
						// For other fields this is a lower bound on the lower-cased column, with
						// the value lower-cased too.
						predicates.add(criteriaBuilder.greaterThanOrEqualTo(criteriaBuilder.lower(root.get(fieldName)), value.toLowerCase()));
					}
			}

			// coralApp is matched by equality here as well, so a coralApp filter sent with both
			// directions adds the same equality twice and narrows nothing further.
			private void addToFilterString(Root<VoiceLoggerView> root, CriteriaBuilder criteriaBuilder, String fieldName,
					String value) {
				if (!fieldName.isEmpty() && value != null && !value.isEmpty())
					if(fieldName.equals("coralApp")) {
						predicates.add(criteriaBuilder.equal(criteriaBuilder.lower(root.get(fieldName)), value.toLowerCase()));
					}else {
						// Upper bound, with both the column and the value lower-cased.
						predicates.add(criteriaBuilder.lessThanOrEqualTo(criteriaBuilder.lower(root.get(fieldName)), value.toLowerCase()));
					}
			}

			// Inclusive lower bound with the column cast to Long. Date filters reach this with
			// epoch seconds.
			private void addFromFilterLong(Root<VoiceLoggerView> root, CriteriaBuilder criteriaBuilder, String fieldName,
					Long value) {
				if (!fieldName.isEmpty() && value != null)
					predicates.add(criteriaBuilder.greaterThanOrEqualTo(root.get(fieldName).as(Long.class), value));
			}

			private void addToFilterLong(Root<VoiceLoggerView> root, CriteriaBuilder criteriaBuilder, String fieldName,
					Long value) {
				if (!fieldName.isEmpty() && value != null)
					predicates.add(criteriaBuilder.lessThanOrEqualTo(root.get(fieldName), value));
			}

			// The from and to helpers are inclusive, so from 10 and to 20 keep 10 through 20.
			private void addFromFilterInteger(Root<VoiceLoggerView> root, CriteriaBuilder criteriaBuilder,
					String fieldName, Integer value) {
				if (!fieldName.isEmpty() && value != null)
					predicates.add(criteriaBuilder.greaterThanOrEqualTo(root.get(fieldName).as(Integer.class), value));
			}

			private void addToFilterInteger(Root<VoiceLoggerView> root, CriteriaBuilder criteriaBuilder, String fieldName,
					Integer value) {
				if (!fieldName.isEmpty() && value != null)
					predicates.add(criteriaBuilder.lessThanOrEqualTo(root.get(fieldName), value));
			}

			private void addFromFilterDouble(Root<VoiceLoggerView> root, CriteriaBuilder criteriaBuilder, String fieldName,
					Double value) {
				if (!fieldName.isEmpty() && value != null)
					predicates.add(criteriaBuilder.greaterThanOrEqualTo(root.get(fieldName).as(Double.class), value));
			}

			private void addToFilterDouble(Root<VoiceLoggerView> root, CriteriaBuilder criteriaBuilder, String fieldName,
					Double value) {
				if (!fieldName.isEmpty() && value != null)
					predicates.add(criteriaBuilder.lessThanOrEqualTo(root.get(fieldName), value));
			}
			
			@Override
			public Predicate toPredicate(Root<VoiceLoggerView> root, CriteriaQuery<?> query, CriteriaBuilder criteriaBuilder) {
				predicates.clear();

				// The quick search runs only for a non-empty search. sortDataType must then be
				// non-null, and a type matching no branch adds nothing.
				if (searchRequestData.search != null && !searchRequestData.search.isEmpty()) {
					if (searchRequestData.sortDataType.equalsIgnoreCase("string")) {
						addFilter(root,criteriaBuilder, searchRequestData.sortBy,searchRequestData.search);
					}else if (searchRequestData.sortDataType.equalsIgnoreCase("integer")) {
						// A search that does not parse as the chosen type is dropped without
						// logging, and the advanced filters still apply.
						try {
							Integer value = Integer.parseInt(searchRequestData.search);
							addFilter(root,criteriaBuilder, searchRequestData.sortBy,value);
						}catch (Exception e) {}
					}else if (searchRequestData.sortDataType.equalsIgnoreCase("boolean")) {
						try {
							// parseBoolean never throws. Any text other than "true", ignoring
							// case, searches for "false".
							Boolean value = Boolean.parseBoolean(searchRequestData.search);
							addFilter(root,criteriaBuilder, searchRequestData.sortBy,value);
						}catch (Exception e) {}
					}else if (searchRequestData.sortDataType.equalsIgnoreCase("long")) {
						try {
							Long value = Long.parseLong(searchRequestData.search);
							addFilter(root,criteriaBuilder, searchRequestData.sortBy,value);
						}catch (Exception e) {}
					}else if (searchRequestData.sortDataType.equalsIgnoreCase("double")) {
						try {
							Double value = Double.parseDouble(searchRequestData.search);
							addFilter(root,criteriaBuilder, searchRequestData.sortBy,value);
						}catch (Exception e) {}
					}
				}
				// advancedFilters must be non-null. Each filter is tested against every data-type
				// branch independently, and directions other than "from" and "to" add nothing.
				for(AdvanceFilter filter:searchRequestData.advancedFilters) {
					
					if(filter.getDataType().equalsIgnoreCase("string")) {
						if(filter.getDirection().equalsIgnoreCase("from")) {
							addFromFilterString(root, criteriaBuilder, filter.getFieldName(), filter.getValue());
						}
						if(filter.getDirection().equalsIgnoreCase("to")) {
							addToFilterString(root, criteriaBuilder, filter.getFieldName(), filter.getValue());
						}
					}
					// Extension filters ignore direction. A row matches when either callerIdNumber
					// or destinationNumber equals the value, ignoring case, so "101" finds calls
					// made from or to 101. The value must be non-null because it is lower-cased
					// directly.
					if(filter.getDataType().equalsIgnoreCase("extension") && filter.getFieldName().equals("extensionNumber")) {
						Predicate callerPredicate =  criteriaBuilder.equal(criteriaBuilder.lower(root.get("callerIdNumber")), filter.getValue().toLowerCase());
						Predicate destPredicate =  criteriaBuilder.equal(criteriaBuilder.lower(root.get("destinationNumber")), filter.getValue().toLowerCase());
						predicates.add(criteriaBuilder.or(callerPredicate,destPredicate));
					}
					
					if(filter.getDataType().equalsIgnoreCase("integer")) {
						// Bad numeric text is logged and the filter is skipped.
						Integer value;
						try {
							value = Integer.parseInt(filter.getValue());
						} catch (Exception e) {
							logger.error("Error while parsing data {}",filter.getValue(),e);
							// The continue moves on to the next filter, so neither direction
							// branch nor the later data-type checks run for this one.
							continue;
						}
						if(filter.getDirection().equalsIgnoreCase("from")) {
							try {
								// This catch handles failures while building the predicate, such
								// as root.get rejecting an unknown attribute name. The failure is
								// logged and only this filter is lost.
								addFromFilterInteger(root, criteriaBuilder, filter.getFieldName(), value);
							} catch (Exception e) {
								logger.error("Error while parsing data {}",filter.getValue(),e);
							}
						}
						if(filter.getDirection().equalsIgnoreCase("to")) {
							try {
								addToFilterInteger(root, criteriaBuilder, filter.getFieldName(), value);
							} catch (Exception e) {
								logger.error("Error while parsing data {}",filter.getValue(),e);
							}
						}
					}
					if(filter.getDataType().equalsIgnoreCase("long")) {
						// Same flow as integer. Because the catch takes any Exception, a null
						// value is logged and skipped here as well.
						Long value;
						try {
							value = Long.parseLong(filter.getValue());
						} catch (Exception e) {
							logger.error("Error while parsing data {}",filter.getValue(),e);
							continue;
						}
						if(filter.getDirection().equalsIgnoreCase("from")) {
							try {
								addFromFilterLong(root, criteriaBuilder, filter.getFieldName(), value);
							} catch (Exception e) {
								logger.error("Error while parsing data {}",filter.getValue(),e);
							}
						}
						if(filter.getDirection().equalsIgnoreCase("to")) {
							try {
								addToFilterLong(root, criteriaBuilder, filter.getFieldName(), value);
							} catch (Exception e) {
								logger.error("Error while parsing data {}",filter.getValue(),e);
							}
						}
					}
					if(filter.getDataType().equalsIgnoreCase("double")) {
						// Double.parseDouble throws NullPointerException on a null value, which
						// this catch also takes, so the filter is skipped rather than failing the
						// query.
						Double value;
						try {
							value = Double.parseDouble(filter.getValue());
						} catch (Exception e) {
							logger.error("Error while parsing data {}",filter.getValue(),e);
							continue;
						}
						if(filter.getDirection().equalsIgnoreCase("from")) {
							try {
								addFromFilterDouble(root, criteriaBuilder, filter.getFieldName(), value);
							} catch (Exception e) {
								logger.error("Error while parsing data {}",filter.getValue(),e);
							}
						}
						if(filter.getDirection().equalsIgnoreCase("to")) {
							try {
								addToFilterDouble(root, criteriaBuilder, filter.getFieldName(), value);
							} catch (Exception e) {
								logger.error("Error while parsing data {}",filter.getValue(),e);
							}
						}
					}
					if(filter.getDataType().equalsIgnoreCase("date")) {
						if(filter.getDirection().equalsIgnoreCase("from")) {
							try {
								// The value must be minute-precision local time such as "…T10:30".
								// It is read in the JVM's default zone and converted to epoch
								// seconds for the Long comparison.
								LocalDateTime localDateTime = LocalDateTime.parse(filter.getValue(), DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm"));
							    ZoneId zoneId = ZoneId.systemDefault();
							    long timestampInSeconds = localDateTime.atZone(zoneId).toEpochSecond();
								addFromFilterLong(root, criteriaBuilder, filter.getFieldName(), timestampInSeconds);
							} catch (DateTimeParseException e) {
								logger.error("Error while parsing date {}",filter.getValue(),e);
							}
						}
						if(filter.getDirection().equalsIgnoreCase("to")) {
							try {
								// No minute is added, so the upper bound is the start of the named
								// minute: a "to" of 10:30 compares against 10:30:00, and a row at
								// 10:30:45 falls outside.
								LocalDateTime localDateTime = LocalDateTime.parse(filter.getValue(), DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm"));
							    ZoneId zoneId = ZoneId.systemDefault();
							    long timestampInSeconds = localDateTime.atZone(zoneId).toEpochSecond();
								addToFilterLong(root, criteriaBuilder, filter.getFieldName(), timestampInSeconds);
							} catch (DateTimeParseException e) {
								logger.error("Error while parsing date {}",filter.getValue(),e);
							}
						}
					}
				}
				// With no predicates, and() over an empty array is an always-true conjunction, so
				// the query is unrestricted.
				return criteriaBuilder.and(predicates.toArray(new Predicate[predicates.size()]));
			}
		};
		return returnValue;
	}
	

}
