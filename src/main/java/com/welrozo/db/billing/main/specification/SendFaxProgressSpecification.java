/*
 * Builds the JPA Criteria query filter used to list SendFaxProgress rows for one user, with an
 * optional text search and typed range filters. generateFilters only captures the request and the
 * user; the work happens each time the returned Specification's toPredicate runs. That call resets
 * the shared predicate list and adds the two fixed restrictions, then the search predicate, then
 * one predicate per usable advanced filter, and ANDs them all. Every helper adds nothing when the
 * field name is empty or the value is null, so bad input narrows nothing rather than failing.
 */
package com.welrozo.db.billing.main.specification;

import com.welrozo.db.billing.main.entity.SendFaxProgress;
import com.welrozo.model.AdvanceFilter;
import com.welrozo.model.SearchRequest;

import java.time.LocalDate;
import java.time.LocalDateTime;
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

public class SendFaxProgressSpecification {
	private final static Logger logger = LogManager.getLogger(SendFaxProgressSpecification.class);

	private SendFaxProgressSpecification() {
	}

	public static Specification<SendFaxProgress> generateFilters(SearchRequest searchRequestData,
			String currentUser) {
		Specification<SendFaxProgress> returnValue = new Specification<SendFaxProgress>() {
			// Predicates collect in this field of the anonymous class, not in a local of
			// toPredicate. Each toPredicate call clears the list before filling it.
			final List<Predicate> predicates = new ArrayList<Predicate>();

			// Case-insensitive substring match: a value "Ab" becomes lower(column) LIKE '%ab%'. An
			// empty value is skipped as well as a null one.
			private void addFilter(Root<SendFaxProgress> root, CriteriaBuilder criteriaBuilder, String fieldName,
					String value) {
				if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
					predicates.add(criteriaBuilder.like(criteriaBuilder.lower(root.get(fieldName)),
							"%" + value.toLowerCase() + "%"));
				}
			}

			// The column is cast to text and matched anywhere, so 42 also matches 142 and 420, not
			// only 42.
			private void addFilter(Root<SendFaxProgress> root, CriteriaBuilder criteriaBuilder, String fieldName,
					Integer value) {
				if (!fieldName.isEmpty() && value != null) {
				predicates.add(
						criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%"));
				}
			}

			// Unlike the numeric overloads, this is an exact equality test, not a substring match.
			private void addFilter(Root<SendFaxProgress> root, CriteriaBuilder criteriaBuilder, String fieldName,
					Boolean value) {
				if (!fieldName.isEmpty() && value != null) {
				predicates.add(
						criteriaBuilder.equal(root.get(fieldName).as(Boolean.class), value));
				}
			}

			private void addFilter(Root<SendFaxProgress> root, CriteriaBuilder criteriaBuilder, String fieldName,
					Long value) {
				if (!fieldName.isEmpty() && value != null) {
					predicates.add(
						criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%"));
				}
			}

			// The pattern uses Java's Double text form, so a search of "5" parses to 5.0 and
			// becomes '%5.0%'.
			private void addFilter(Root<SendFaxProgress> root, CriteriaBuilder criteriaBuilder, String fieldName,
					Double value) {
				if (!fieldName.isEmpty() && value != null) {

					predicates.add(
						criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%"));
				}
			}

			// Lowercased text is compared by sort order, so from "b" keeps "Bob" and "carl" but
			// not "alice"; paired with a "to" filter it gives an inclusive range.
			private void addFromFilterString(Root<SendFaxProgress> root, CriteriaBuilder criteriaBuilder,
					String fieldName, String value) {
				if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
					predicates.add(criteriaBuilder.greaterThanOrEqualTo(
							criteriaBuilder.lower(root.get(fieldName)), value.toLowerCase()));
				}
			}

			private void addToFilterString(Root<SendFaxProgress> root, CriteriaBuilder criteriaBuilder,
					String fieldName, String value) {
				if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
				predicates
						.add(criteriaBuilder.lessThanOrEqualTo(criteriaBuilder.lower(root.get(fieldName)), value.toLowerCase()));
				}
			}

			// Both long bounds are inclusive: from 10 keeps 10 and above.
			private void addFromFilterLong(Root<SendFaxProgress> root, CriteriaBuilder criteriaBuilder,
					String fieldName, Long value) {
				if (!fieldName.isEmpty() && value != null) {
					predicates.add(criteriaBuilder
							.greaterThanOrEqualTo(root.get(fieldName).as(Long.class), value));
				}
			}

			private void addToFilterLong(Root<SendFaxProgress> root, CriteriaBuilder criteriaBuilder,
					String fieldName, Long value) {
				if (!fieldName.isEmpty() && value != null) {
					predicates.add(
							criteriaBuilder.lessThanOrEqualTo(root.get(fieldName), value));
				}
			}

			private void addFromFilterDate(Root<SendFaxProgress> root, CriteriaBuilder criteriaBuilder,
					String fieldName, LocalDateTime value) {
				if (!fieldName.isEmpty() && value != null) {
					predicates.add(criteriaBuilder.greaterThanOrEqualTo(root.get(fieldName), value));
				}
			}

			private void addToFilterDate(Root<SendFaxProgress> root, CriteriaBuilder criteriaBuilder, String fieldName,
					LocalDateTime value) {
				if (!fieldName.isEmpty() && value != null) {
					predicates.add(criteriaBuilder.lessThanOrEqualTo(root.get(fieldName), value));
				}
			}
			
			// These String overloads compare the column with preformatted text and are reached
			// only for the transferredOn field.
			private void addFromFilterDate(Root<SendFaxProgress> root, CriteriaBuilder criteriaBuilder,
					String fieldName, String value) {
				if (!fieldName.isEmpty() && value != null) {
					predicates.add(criteriaBuilder.greaterThanOrEqualTo(root.get(fieldName), value));
				}
			}

			private void addToFilterDate(Root<SendFaxProgress> root, CriteriaBuilder criteriaBuilder, String fieldName,
					String value) {
				if (!fieldName.isEmpty() && value != null) {
					predicates.add(criteriaBuilder.lessThanOrEqualTo(root.get(fieldName), value));
				}
			}

			@Override
			public Predicate toPredicate(Root<SendFaxProgress> root, CriteriaQuery<?> query,
					CriteriaBuilder criteriaBuilder) {
				
				predicates.clear();
				// These two restrictions are always added first: rows must belong to currentUser
				// and carry the literal app value "RecFax". Because of them the final AND is never
				// built from an empty list.
				predicates.add(criteriaBuilder.equal(root.get("sourceUser"), currentUser));
				predicates.add(criteriaBuilder.equal(root.get("variableCoralApp"), "RecFax"));
				
				// The search text applies only to the sortBy column, and sortDataType picks how it
				// is parsed. sortDataType must be non-null once search is non-empty, since
				// equalsIgnoreCase is called on it. An unrecognised type adds no search predicate.
				if (searchRequestData.search != null && !searchRequestData.search.isEmpty()) {
					if (searchRequestData.sortDataType.equalsIgnoreCase("string")) {
						addFilter(root, criteriaBuilder, searchRequestData.sortBy, searchRequestData.search);
					} else if (searchRequestData.sortDataType.equalsIgnoreCase("integer")) {
						// A value that does not parse, such as "abc" for an integer column, is
						// dropped silently, and the query runs without a search filter.
						try {
							Integer value = Integer.parseInt(searchRequestData.search);
							addFilter(root, criteriaBuilder, searchRequestData.sortBy, value);
						} catch (Exception e) {
						}
					} else if (searchRequestData.sortDataType.equalsIgnoreCase("boolean")) {
						try {
							// parseBoolean never throws: any text other than "true", in any case,
							// becomes false, so "yes" filters for false.
							Boolean value = Boolean.parseBoolean(searchRequestData.search);
							addFilter(root, criteriaBuilder, searchRequestData.sortBy, value);
						} catch (Exception e) {
						}
					} else if (searchRequestData.sortDataType.equalsIgnoreCase("long")) {
						try {
							Long value = Long.parseLong(searchRequestData.search);
							addFilter(root, criteriaBuilder, searchRequestData.sortBy, value);
						} catch (Exception e) {
						}
					} else if (searchRequestData.sortDataType.equalsIgnoreCase("double")) {
						try {
							Double value = Double.parseDouble(searchRequestData.search);
							addFilter(root, criteriaBuilder, searchRequestData.sortBy, value);
						} catch (Exception e) {
						}
					}
				}

				// advancedFilters must be non-null. Each filter's dataType and direction select
				// one helper, and a combination other than string, long or date with from or to is
				// ignored.
				for (AdvanceFilter filter : searchRequestData.advancedFilters) {
					if (filter.getDataType().equalsIgnoreCase("string")) {
						if (filter.getDirection().equalsIgnoreCase("from")) {
							addFromFilterString(root, criteriaBuilder, filter.getFieldName(), filter.getValue());
						}
						if (filter.getDirection().equalsIgnoreCase("to")) {
							addToFilterString(root, criteriaBuilder, filter.getFieldName(), filter.getValue());
						}
					}

					if (filter.getDataType().equalsIgnoreCase("long")) {
						// A non-numeric value is logged and leaves value null, so the helpers
						// below add no bound for it.
						Long value = null;
						try {
							value = Long.parseLong(filter.getValue());
						} catch (NumberFormatException e) {
							logger.error("Error while parsing number {}", filter.getValue(), e);
						}
						// A value that failed to parse is null here, so the helper adds no bound
						// for this filter.
						if (filter.getDirection().equalsIgnoreCase("from")) {
							try {
								addFromFilterLong(root, criteriaBuilder, filter.getFieldName(), value);
							} catch (Exception e) {
								logger.error("Error while parsing date {}", filter.getValue(), e);
							}
						}
						if (filter.getDirection().equalsIgnoreCase("to")) {
							try {
								addToFilterLong(root, criteriaBuilder, filter.getFieldName(), value);
							} catch (Exception e) {
								logger.error("Error while parsing date {}", filter.getValue(), e);
							}
						}
					}

					if (filter.getDataType().equalsIgnoreCase("date")) {
						if (filter.getDirection().equalsIgnoreCase("from")) {
							try {
								// The value must be an ISO day such as yyyy-MM-dd. A "from" bound
								// starts at midnight of that day.
								LocalDateTime localDateTime = LocalDate.parse(filter.getValue()).atStartOfDay();
								// transferredOn is compared as text rendered with this pattern, so
								// a midnight bound becomes "... 00:00:00.000 AM". Other fields are
								// compared as LocalDateTime.
								if (filter.getFieldName().equals("transferredOn")) {
									final DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss.SSS a");
									String formatDateTime = localDateTime.format(formatter);
									addFromFilterDate(root, criteriaBuilder, filter.getFieldName(), formatDateTime);
								} else {
									addFromFilterDate(root, criteriaBuilder, filter.getFieldName(), localDateTime);
								}
							
							} catch (DateTimeParseException e) {
								logger.error("Error while parsing date {}", filter.getValue(), e);
							}
						}
						if (filter.getDirection().equalsIgnoreCase("to")) {
							try {
								// Shifting to midnight of the next day lets a "to" of day D keep
								// every row on D, because the bound is inclusive. Rows stamped
								// exactly at midnight after D are kept too.
								LocalDateTime localDateTime = LocalDate.parse(filter.getValue()).atStartOfDay()
										.plusDays(1);
								if (filter.getFieldName().equals("transferredOn")) {
									final DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss.SSS a");
									String formatDateTime = localDateTime.format(formatter);
									addToFilterDate(root, criteriaBuilder, filter.getFieldName(), formatDateTime);
								} else {
									addToFilterDate(root, criteriaBuilder, filter.getFieldName(), localDateTime);
								}
								

							} catch (DateTimeParseException e) {
								logger.error("Error while parsing date {}", filter.getValue(), e);
							}
						}
					}
				}
				return criteriaBuilder.and(predicates.toArray(new Predicate[predicates.size()]));
			}
		};
		return returnValue;
	}

}
