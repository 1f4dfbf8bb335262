/*
 * Builds a Spring Data JPA Specification that filters Campaign rows from a SearchRequest and an
 * optional queue id. Each toPredicate call clears the shared predicates list and then fills it in
 * order. It adds a queue equality, then a single search-text condition on the sortBy field chosen
 * by sortDataType, then one bound per advanced filter, and joins them all with AND. The private
 * helpers only append to that list. Each helper skips its predicate when the field name is empty
 * or the value is null or empty, so missing input narrows nothing. Text that fails to parse as a
 * number or date is logged and likewise adds no condition.
 */
package com.welrozo.db.coralapps.callcenter.specification;

import com.welrozo.db.coralapps.callcenter.entity.Campaign;
import com.welrozo.model.AdvanceFilter;
import com.welrozo.model.SearchRequest;

import java.time.LocalDate;
import java.time.LocalDateTime;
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
 * Holds only the static factory; the private constructor keeps it from being instantiated.
 */
public class CampaignSpecification {
	private static final Logger logger = LogManager.getLogger(CampaignSpecification.class);

	private CampaignSpecification() {

	}

	/**
	 * Returns a new anonymous Specification that keeps references to both arguments, so the
	 * request's fields are read each time toPredicate runs, not when this method is called.
	 */
	public static Specification<Campaign> generateFilters(SearchRequest searchRequestData, Long queue) {

		Specification<Campaign> returnValue = new Specification<Campaign>() {

			// This list belongs to the Specification instance and is cleared at the start of each
			// toPredicate call, so every call builds its predicates from an empty list.
			final List<Predicate> predicates = new ArrayList<>();

			// Case-insensitive substring match: both the column and the search text are lowercased
			// and wrapped in %, so "Spring" matches a stored "Early spring sale".
			private void addFilter(Root<Campaign> root, CriteriaBuilder criteriaBuilder, String fieldName,
					String value) {

				if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {

					predicates.add(criteriaBuilder
							.like(criteriaBuilder.lower(root.get(fieldName)), "%" + value.toLowerCase() + "%"));
				}
			}

			// Matches numbers by their digits: the column is cast to text and searched for the
			// decimal form of value, so 42 gives %42% and matches 42, 142 and 420.
			private void addFilter(Root<Campaign> root, CriteriaBuilder criteriaBuilder, String fieldName,
					Integer value) {

				if (!fieldName.isEmpty() && value != null) {

					predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%"));
				}
			}

			private void addFromFilterString(Root<Campaign> root, CriteriaBuilder criteriaBuilder, String fieldName,
					String value) {
				if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
					// Both the column and the bound are lowercased, so the range ignores case.
					predicates.add(criteriaBuilder.greaterThanOrEqualTo(criteriaBuilder.lower(root.get(fieldName)),
							value.toLowerCase()));
				}
			}

			private void addToFilterString(Root<Campaign> root, CriteriaBuilder criteriaBuilder, String fieldName,
					String value) {
				if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
					predicates.add(criteriaBuilder.lessThanOrEqualTo(criteriaBuilder.lower(root.get(fieldName)), value.toLowerCase()));
				}
			}

			// The from/to helpers below add inclusive bounds (>= and <=), so a from and a to on
			// the same field keep rows between them, with both ends included.
			private void addFromFilterLong(Root<Campaign> root, CriteriaBuilder criteriaBuilder, String fieldName,
					Long value) {
				if (!fieldName.isEmpty() && value != null) {
					predicates.add(criteriaBuilder.greaterThanOrEqualTo(root.get(fieldName).as(Long.class), value));
				}
			}

			private void addToFilterLong(Root<Campaign> root, CriteriaBuilder criteriaBuilder, String fieldName,
					Long value) {
				if (!fieldName.isEmpty() && value != null) {
					predicates.add(criteriaBuilder.lessThanOrEqualTo(root.get(fieldName), value));
				}
			}

			private void addFromFilterInteger(Root<Campaign> root, CriteriaBuilder criteriaBuilder, String fieldName,
					Integer value) {
				if (!fieldName.isEmpty() && value != null) {
					predicates.add(criteriaBuilder.greaterThanOrEqualTo(root.get(fieldName).as(Integer.class), value));
				}
			}

			private void addToFilterInteger(Root<Campaign> root, CriteriaBuilder criteriaBuilder, String fieldName,
					Integer value) {
				if (!fieldName.isEmpty() && value != null) {
					predicates.add(criteriaBuilder.lessThanOrEqualTo(root.get(fieldName), value));
				}
			}

			private void addFromFilterDouble(Root<Campaign> root, CriteriaBuilder criteriaBuilder, String fieldName,
					Double value) {
				if (!fieldName.isEmpty() && value != null) {
					predicates.add(criteriaBuilder.greaterThanOrEqualTo(root.get(fieldName).as(Double.class), value));
				}
			}

			private void addToFilterDouble(Root<Campaign> root, CriteriaBuilder criteriaBuilder, String fieldName,
					Double value) {
				if (!fieldName.isEmpty() && value != null) {
					predicates.add(criteriaBuilder.lessThanOrEqualTo(root.get(fieldName), value));
				}
			}

			// Date-time and date bounds compare the parsed value with the column directly, with no
			// cast or lowercasing.
			private void addFromFilterDateTime(Root<Campaign> root, CriteriaBuilder criteriaBuilder, String fieldName,
					LocalDateTime value) {

				if (!fieldName.isEmpty() && value != null) {
					predicates.add(criteriaBuilder.greaterThanOrEqualTo(root.get(fieldName), value));
				}

			}

			private void addToFilterDateTime(Root<Campaign> root, CriteriaBuilder criteriaBuilder, String fieldName,
					LocalDateTime value) {

				if (!fieldName.isEmpty() && value != null) {
					predicates.add(criteriaBuilder.lessThanOrEqualTo(root.get(fieldName), value));
				}
			}

			private void addFromFilterDate(Root<Campaign> root, CriteriaBuilder criteriaBuilder, String fieldName,
					LocalDate value) {

				if (!fieldName.isEmpty() && value != null) {
					predicates.add(criteriaBuilder.greaterThanOrEqualTo(root.get(fieldName), value));
				}

			}

			private void addToFilterDate(Root<Campaign> root, CriteriaBuilder criteriaBuilder, String fieldName,
					LocalDate value) {

				if (!fieldName.isEmpty() && value != null) {
					predicates.add(criteriaBuilder.lessThanOrEqualTo(root.get(fieldName), value));

				}
			}

			@Override
			public Predicate toPredicate(Root<Campaign> root, CriteriaQuery<?> query, CriteriaBuilder criteriaBuilder) {
				// Clearing first matters because the list outlives the call; without it, a second
				// call on the same Specification would repeat every predicate from the first.
				predicates.clear();
				// A null queue adds no restriction, so campaigns from every queue match.
				if (queue != null) {
					predicates.add(criteriaBuilder.equal(root.get("queue"), queue));
				}

				// The search text applies only to the sortBy column and is read according to
				// sortDataType; a type matching none of the names adds nothing.
				if (searchRequestData.search != null && !searchRequestData.search.isEmpty()) {
					if (searchRequestData.sortDataType.equalsIgnoreCase("string")) {
						addFilter(root, criteriaBuilder, searchRequestData.sortBy, searchRequestData.search);
					} else if (searchRequestData.sortDataType.equalsIgnoreCase("integer")) {
						try {
							// Integer.parseInt accepts only an optional sign and digits, so "007"
							// becomes 7 and the pattern %7%. Input like " 42" or "4.2" throws, is
							// logged, and adds no search condition.
							Integer value = Integer.parseInt(searchRequestData.search);
							addFilter(root, criteriaBuilder, searchRequestData.sortBy, value);
						} catch (Exception E) {
							logger.error("Error while parsing integer", E);
						}
					} else if (searchRequestData.sortDataType.equalsIgnoreCase("datetime")) {
						// A datetime search reuses the text overload, so the text is matched as a
						// lowercased substring of the column rather than parsed as a date.
						addFilter(root, criteriaBuilder, searchRequestData.sortBy, searchRequestData.search);
					}
				}

				// Each filter is tested against every type with separate ifs, and from and to are
				// separate checks too, so a filter adds at most one bound. A type or direction
				// matching none of the names adds nothing.
				for (AdvanceFilter filter : searchRequestData.advancedFilters) {

					if (filter.getDataType().equalsIgnoreCase("string")) {
						if (filter.getDirection().equalsIgnoreCase("from")) {
							addFromFilterString(root, criteriaBuilder, filter.getFieldName(), filter.getValue());
						}
						if (filter.getDirection().equalsIgnoreCase("to")) {
							addToFilterString(root, criteriaBuilder, filter.getFieldName(), filter.getValue());
						}
					}

					if (filter.getDataType().equalsIgnoreCase("integer")) {
						// A non-numeric value, here or for long and double below, is logged and
						// leaves value null, so no bound is added.
						Integer value = null;
						try {
							value = Integer.parseInt(filter.getValue());
						} catch (NumberFormatException e) {
							logger.error("Error while parsing data {}", filter.getValue(), e);
						}
						// This catch handles exceptions thrown while the bound is built. A null
						// value left by a failed parse never reaches it, because the helper simply
						// skips null.
						if (filter.getDirection().equalsIgnoreCase("from")) {
							try {
								addFromFilterInteger(root, criteriaBuilder, filter.getFieldName(), value);
							} catch (Exception e) {
								logger.error("Error while parsing data {}", filter.getValue(), e);
							}
						}
						if (filter.getDirection().equalsIgnoreCase("to")) {
							try {
								addToFilterInteger(root, criteriaBuilder, filter.getFieldName(), value);
							} catch (Exception e) {
								logger.error("Error while parsing data {}", filter.getValue(), e);
							}
						}
					}

					if (filter.getDataType().equalsIgnoreCase("long")) {
						Long value = null;
						try {
							value = Long.parseLong(filter.getValue());
						} catch (NumberFormatException e) {
							logger.error("Error while parsing data {}", filter.getValue(), e);
						}
						if (filter.getDirection().equalsIgnoreCase("from")) {
							try {
								addFromFilterLong(root, criteriaBuilder, filter.getFieldName(), value);
							} catch (Exception e) {
								logger.error("Error while parsing data {}", filter.getValue(), e);
							}
						}
						if (filter.getDirection().equalsIgnoreCase("to")) {
							try {
								addToFilterLong(root, criteriaBuilder, filter.getFieldName(), value);
							} catch (Exception e) {
								logger.error("Error while parsing data {}", filter.getValue(), e);
							}
						}
					}

					if (filter.getDataType().equalsIgnoreCase("double")) {
						Double value = null;
						try {
							value = Double.parseDouble(filter.getValue());
						} catch (NumberFormatException e) {
							logger.error("Error while parsing data {}", filter.getValue(), e);
						}
						if (filter.getDirection().equalsIgnoreCase("from")) {
							try {
								addFromFilterDouble(root, criteriaBuilder, filter.getFieldName(), value);
							} catch (Exception e) {
								logger.error("Error while parsing data {}", filter.getValue(), e);
							}
						}
						if (filter.getDirection().equalsIgnoreCase("to")) {
							try {
								addToFilterDouble(root, criteriaBuilder, filter.getFieldName(), value);
							} catch (Exception e) {
								logger.error("Error while parsing data {}", filter.getValue(), e);
							}
						}
					}

					// dateTime values must be in the ISO form that LocalDateTime.parse accepts, a
					// date and a time joined by T; any other text is logged and skipped.
					if (filter.getDataType().equalsIgnoreCase("dateTime")) {
						if (filter.getDirection().equalsIgnoreCase("from")) {
							try {
								LocalDateTime localDateTime = LocalDateTime.parse(filter.getValue());
								addFromFilterDateTime(root, criteriaBuilder, filter.getFieldName(), localDateTime);
							} catch (DateTimeParseException e) {

								logger.error("Error while parsing date {}", filter.getValue(), e);
							}
						}
						if (filter.getDirection().equalsIgnoreCase("to")) {
							try {
								// The upper bound is moved one minute past the given time, so a
								// minute-precision value covers that whole minute. A to value
								// ending in T10:30 becomes <= 10:31, which matches rows at
								// 10:30:59 and also at exactly 10:31:00.
								LocalDateTime localDateTime = LocalDateTime.parse(filter.getValue()).plusMinutes(1);
								addToFilterDateTime(root, criteriaBuilder, filter.getFieldName(), localDateTime);

							} catch (DateTimeParseException e) {
								logger.error("Error while parsing date {}", filter.getValue(), e);
							}
						}
					}
					if (filter.getDataType().equalsIgnoreCase("date")) {
						if (filter.getDirection().equalsIgnoreCase("from")) {
							try {
								// date values are ISO year-month-day text compared as LocalDate,
								// with no extra shift on either bound.
								LocalDate localDate = LocalDate.parse(filter.getValue());
								addFromFilterDate(root, criteriaBuilder, filter.getFieldName(), localDate);
							} catch (DateTimeParseException e) {

								logger.error("Error while parsing date {}", filter.getValue(), e);
							}
						}
						if (filter.getDirection().equalsIgnoreCase("to")) {
							try {
								// The upper bound includes the named day. For example,
								// "to 2020-01-02" becomes <= 2020-01-02, so rows dated the 3rd do
								// not match.
								LocalDate localDate = LocalDate.parse(filter.getValue());
								addToFilterDate(root, criteriaBuilder, filter.getFieldName(), localDate);

							} catch (DateTimeParseException e) {
								logger.error("Error while parsing date {}", filter.getValue(), e);
							}
						}
					}

				}

				// criteriaBuilder.and over an empty array yields a conjunction that is true, so a
				// request with no usable filters matches every Campaign.
				return criteriaBuilder.and(predicates.toArray(new Predicate[predicates.size()]));
			}

		};

		return returnValue;

	}

}
