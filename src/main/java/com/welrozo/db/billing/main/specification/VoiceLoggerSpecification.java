/*
 * Builds a Spring Data JPA Specification that filters VoiceLogger rows from a SearchRequest.
 * generateFilters wraps the request in an anonymous Specification. Each toPredicate call empties
 * the shared predicate list, adds at most one quick-search LIKE on the sortBy column, then adds
 * one bound for each advanced filter, chosen by its data type and direction, through the typed
 * helpers. Every helper skips an empty field name or a null value, so that input adds no
 * predicate. The collected predicates are ANDed together.
 */
package com.welrozo.db.billing.main.specification;

import com.welrozo.db.billing.main.entity.VoiceLogger;
import com.welrozo.model.AdvanceFilter;
import com.welrozo.model.SearchRequest;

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
 * Holds only the static factory below; the private constructor keeps it from being instantiated.
 */
public class VoiceLoggerSpecification {
	private static final Logger logger = LogManager.getLogger(VoiceLoggerSpecification.class);


	private VoiceLoggerSpecification() {

	}

	/**
	 * The request is captured by reference and read only when toPredicate runs, so its values at
	 * query time decide the filters, not its values when this method is called.
	 */
	public static Specification<VoiceLogger> generateFilters(SearchRequest searchRequestData) {
		Specification<VoiceLogger> returnValue = new Specification<VoiceLogger>() {
			// This list belongs to the Specification instance and is cleared at the start of each
			// call to toPredicate, so each call builds its predicates afresh.
			final List<Predicate> predicates = new ArrayList<Predicate>();

			// Case-insensitive substring match, with both sides lower-cased and the value wrapped
			// in %, so a search of "ABC" matches a column holding "xabcx". fieldName must be
			// non-null because isEmpty is called on it first.
			private void addFilter(Root<VoiceLogger> root, CriteriaBuilder criteriaBuilder, String fieldName,
					String value) {

				if (!fieldName.isEmpty() && value != null && !value.isEmpty())
					predicates.add(criteriaBuilder.like(criteriaBuilder.lower(root.get(fieldName)),
							"%" + value.toLowerCase() + "%"));
			}

			// The column is cast to text and the digits may appear anywhere, so 42 becomes "%42%"
			// and also matches 142 or 4200.
			private void addFilter(Root<VoiceLogger> root, CriteriaBuilder criteriaBuilder, String fieldName,
					Integer value) {

				if (!fieldName.isEmpty() && value != null)
					predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%"));
			}

			// The pattern is either "%true%" or "%false%", matched against the column cast to
			// text.
			private void addFilter(Root<VoiceLogger> root, CriteriaBuilder criteriaBuilder, String fieldName,
					Boolean value) {

				if (!fieldName.isEmpty() && value != null)
					predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%"));
			}

			private void addFilter(Root<VoiceLogger> root, CriteriaBuilder criteriaBuilder, String fieldName,
					Long value) {

				if (!fieldName.isEmpty() && value != null)
					predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%"));
			}

			// The pattern comes from Double.toString, so a search of "5" parses to 5.0 and becomes
			// "%5.0%".
			private void addFilter(Root<VoiceLogger> root,CriteriaBuilder criteriaBuilder, String fieldName,
					Double value) {

				if (!fieldName.isEmpty() && value != null)
					predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%"));
			}

			// Lower bound on the lower-cased column. The value is lower-cased too, so mixed-case
			// bounds compare in the same case as the data.
			private void addFromFilterString(Root<VoiceLogger> root, CriteriaBuilder criteriaBuilder,
					String fieldName, String value) {
				if (!fieldName.isEmpty() && value != null && !value.isEmpty())
					predicates.add(criteriaBuilder.greaterThanOrEqualTo(criteriaBuilder.lower(root.get(fieldName)), value.toLowerCase()));
			}

			// Upper bound with the same rule: both the column and the value are lower-cased.
			private void addToFilterString(Root<VoiceLogger> root, CriteriaBuilder criteriaBuilder, String fieldName,
					String value) {
				if (!fieldName.isEmpty() && value != null && !value.isEmpty())
					predicates.add(criteriaBuilder.lessThanOrEqualTo(criteriaBuilder.lower(root.get(fieldName)), value.toLowerCase()));
			}

			// The column is cast to Long for the comparison. The date filters also arrive here,
			// with epoch seconds as the value.
			private void addFromFilterLong(Root<VoiceLogger> root, CriteriaBuilder criteriaBuilder, String fieldName,
					Long value) {
				if (!fieldName.isEmpty() && value != null)
					predicates.add(criteriaBuilder.greaterThanOrEqualTo(root.get(fieldName).as(Long.class), value));
			}

			private void addToFilterLong(Root<VoiceLogger> root, CriteriaBuilder criteriaBuilder, String fieldName,
					Long value) {
				if (!fieldName.isEmpty() && value != null)
					predicates.add(criteriaBuilder.lessThanOrEqualTo(root.get(fieldName), value));
			}

			// The from and to helpers are inclusive (>= and <=), so a from of 10 and a to of 20 on
			// one field keep 10 through 20.
			private void addFromFilterInteger(Root<VoiceLogger> root, CriteriaBuilder criteriaBuilder,
					String fieldName, Integer value) {
				if (!fieldName.isEmpty() && value != null)
					predicates.add(criteriaBuilder.greaterThanOrEqualTo(root.get(fieldName).as(Integer.class), value));
			}

			private void addToFilterInteger(Root<VoiceLogger> root, CriteriaBuilder criteriaBuilder, String fieldName,
					Integer value) {
				if (!fieldName.isEmpty() && value != null)
					predicates.add(criteriaBuilder.lessThanOrEqualTo(root.get(fieldName), value));
			}

			private void addFromFilterDouble(Root<VoiceLogger> root, CriteriaBuilder criteriaBuilder, String fieldName,
					Double value) {
				if (!fieldName.isEmpty() && value != null)
					predicates.add(criteriaBuilder.greaterThanOrEqualTo(root.get(fieldName).as(Double.class), value));
			}

			private void addToFilterDouble(Root<VoiceLogger> root, CriteriaBuilder criteriaBuilder, String fieldName,
					Double value) {
				if (!fieldName.isEmpty() && value != null)
					predicates.add(criteriaBuilder.lessThanOrEqualTo(root.get(fieldName), value));
			}
			
			@Override
			public Predicate toPredicate(Root<VoiceLogger> root, CriteriaQuery<?> query, CriteriaBuilder criteriaBuilder) {
				predicates.clear();

				// The quick search runs only for a non-empty search string. sortBy names the
				// column and sortDataType picks the parse, so sortDataType must be non-null here.
				// An unrecognised type adds nothing.
				if (searchRequestData.search != null && !searchRequestData.search.isEmpty()) {
					if (searchRequestData.sortDataType.equalsIgnoreCase("string")) {
						addFilter(root,criteriaBuilder, searchRequestData.sortBy,searchRequestData.search);
					}else if (searchRequestData.sortDataType.equalsIgnoreCase("integer")) {
						// Text that does not parse as the chosen type, such as "abc" for integer,
						// is dropped without logging, and the advanced filters still apply.
						try {
							Integer value = Integer.parseInt(searchRequestData.search);
							addFilter(root,criteriaBuilder, searchRequestData.sortBy,value);
						}catch (Exception e) {}
					}else if (searchRequestData.sortDataType.equalsIgnoreCase("boolean")) {
						try {
							// parseBoolean never throws: only "true", in any case, gives true, so
							// a search of "yes" looks for "false".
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
				// branch independently, and a direction other than "from" or "to" adds nothing.
				for(AdvanceFilter filter:searchRequestData.advancedFilters) {
					
					if(filter.getDataType().equalsIgnoreCase("string")) {
						if(filter.getDirection().equalsIgnoreCase("from")) {
							addFromFilterString(root, criteriaBuilder, filter.getFieldName(), filter.getValue());
						}
						if(filter.getDirection().equalsIgnoreCase("to")) {
							addToFilterString(root, criteriaBuilder, filter.getFieldName(), filter.getValue());
						}
					}
					if(filter.getDataType().equalsIgnoreCase("integer")) {
						// A malformed number is logged and leaves value null, so the helpers
						// below add no predicate for it.
						Integer value = null;
						try {
							value = Integer.parseInt(filter.getValue());
						} catch (NumberFormatException e) {
							logger.error("Error while parsing data {}",filter.getValue(),e);
						}
						if(filter.getDirection().equalsIgnoreCase("from")) {
							// This try catches failures while building the predicate, such as
							// root.get rejecting an attribute name the entity lacks. The failure
							// is logged under the parsing message and only this filter is dropped.
							try {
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
					// Same flow as integer: unparsable text leaves value null, so neither
					// direction adds a bound.
					if(filter.getDataType().equalsIgnoreCase("long")) {
						Long value = null;
						try {
							value = Long.parseLong(filter.getValue());
						} catch (NumberFormatException e) {
							logger.error("Error while parsing data {}",filter.getValue(),e);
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
					// Same flow for doubles, with the parsed value compared after casting the
					// column to Double.
					if(filter.getDataType().equalsIgnoreCase("double")) {
						Double value = null;
						try {
							value = Double.parseDouble(filter.getValue());
						} catch (NumberFormatException e) {
							logger.error("Error while parsing data {}",filter.getValue(),e);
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
								// It is read in the JVM's default zone and turned into epoch
								// seconds, so the same text gives a different instant on a server
								// in another zone.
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
								// Adding one minute lets the upper bound cover the whole named
								// minute: a "to" of 10:30 becomes 10:31:00, so a row at 10:30:45
								// still matches.
								LocalDateTime localDateTime = LocalDateTime.parse(filter.getValue(), DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm")).plusMinutes(1);
							    ZoneId zoneId = ZoneId.systemDefault();
							    long timestampInSeconds = localDateTime.atZone(zoneId).toEpochSecond();
								addToFilterLong(root, criteriaBuilder, filter.getFieldName(), timestampInSeconds);
							} catch (DateTimeParseException e) {
								logger.error("Error while parsing date {}",filter.getValue(),e);
							}
						}
					}
				}
				// With no predicates, and() over an empty array is a conjunction that is always
				// true, so the query returns every row.
				return criteriaBuilder.and(predicates.toArray(new Predicate[predicates.size()]));
			}
			
		};
		return returnValue;
	}

}
