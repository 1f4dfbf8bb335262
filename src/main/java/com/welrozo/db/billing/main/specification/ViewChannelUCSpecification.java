/*
 * Builds a JPA Criteria Specification that filters rows of the ViewChannelUC view from a
 * SearchRequest, for use with Spring Data repository queries. generateFilters returns an anonymous
 * Specification. Its toPredicate gathers predicates into a list shared with its private helper
 * methods and then ANDs them all together. For callers who are not admins, a predicate limiting
 * rows to the logged-in user goes in first. Next comes one free-text search on the sortBy column,
 * chosen by sortDataType, and then one lower or upper bound for each advanced filter, chosen by
 * its data type and direction. Input that fails to parse adds no predicate, so the query gets
 * broader instead of failing.
 */
package com.welrozo.db.billing.main.specification;

import com.welrozo.db.billing.main.entity.view.ViewChannelUC;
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

public class ViewChannelUCSpecification {

	private static final Logger logger = LogManager.getLogger(ViewChannelUCSpecification.class);

	private ViewChannelUCSpecification() {
		// static methods only.
	}

	/**
	 * The returned Specification captures the three arguments and reads searchRequestData only
	 * when toPredicate runs. Changes made to the request after this call are therefore seen by
	 * later queries.
	 */
	public static Specification<ViewChannelUC> generateFilters(SearchRequest searchRequestData, String loggedInUsername, boolean adminUser) {

		// The predicates list is a field of this Specification object; it is cleared at the
		// start of every toPredicate call.
		Specification<ViewChannelUC> returnValue = new Specification<ViewChannelUC>() {
			final List<Predicate> predicates = new ArrayList<>();

			// Case-insensitive substring match: both the column and the value are lower-cased and
			// the value is wrapped in %, so "abc" matches "xABCy". An empty field name, or a null
			// or empty value, adds nothing.
			private void addFilter(Root<ViewChannelUC> root, CriteriaBuilder criteriaBuilder, String fieldName, String value) {

				if (fieldName.isEmpty() == false && value != null && value.isEmpty() == false) {
					predicates.add(criteriaBuilder.like(criteriaBuilder.lower(root.get(fieldName)), "%" + value.toLowerCase() + "%"));
				}

			}

			// The numeric column is cast to text and matched as a substring, so a search for 12
			// matches 12, 112 and 1203, not only 12.
			private void addFilter(Root<ViewChannelUC> root, CriteriaBuilder criteriaBuilder, String fieldName, Integer value) {

				if (fieldName.isEmpty() == false && value != null) {
					predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%"));
				}

			}

			// Unlike the numeric overloads, a Boolean search is an exact equality test, not a
			// substring match.
			private void addFilter(Root<ViewChannelUC> root, CriteriaBuilder criteriaBuilder, String fieldName, Boolean value) {

				if (fieldName.isEmpty() == false && value != null) {
					predicates.add(criteriaBuilder.equal(root.get(fieldName).as(Boolean.class), value));
				}

			}

			// Same text substring match as the Integer overload, using the Long's decimal form.
			private void addFilter(Root<ViewChannelUC> root, CriteriaBuilder criteriaBuilder, String fieldName, Long value) {

				if (fieldName.isEmpty() == false && value != null) {
					predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%"));
				}

			}

			// The Double is written with Java's toString, so a search for 2 parsed as a double
			// yields the pattern %2.0% and will not match a stored value whose text is just 2.
			private void addFilter(Root<ViewChannelUC> root, CriteriaBuilder criteriaBuilder, String fieldName, Double value) {

				if (fieldName.isEmpty() == false && value != null) {
					predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%"));
				}

			}

			// Both the column and the bound are lower-cased, so letter case does not affect the
			// ordering.
			private void addFromFilterString(Root<ViewChannelUC> root, CriteriaBuilder criteriaBuilder, String fieldName, String value) {
				if (fieldName.isEmpty() == false && value != null && value.isEmpty() == false) {
					predicates.add(criteriaBuilder.greaterThanOrEqualTo(criteriaBuilder.lower(root.get(fieldName)), value.toLowerCase()));
				}
			}

			private void addToFilterString(Root<ViewChannelUC> root, CriteriaBuilder criteriaBuilder, String fieldName, String value) {
				if (fieldName.isEmpty() == false && value != null && value.isEmpty() == false) {
					predicates.add(criteriaBuilder.lessThanOrEqualTo(criteriaBuilder.lower(root.get(fieldName)), value.toLowerCase()));
				}
			}

			// The from and to bounds are inclusive, so a from and a to filter on the same field
			// give a closed range.
			private void addFromFilterLong(Root<ViewChannelUC> root, CriteriaBuilder criteriaBuilder, String fieldName, Long value) {
				if (fieldName.isEmpty() == false && value != null) {
					predicates.add(criteriaBuilder.greaterThanOrEqualTo(root.get(fieldName).as(Long.class), value));
				}
			}

			private void addToFilterLong(Root<ViewChannelUC> root, CriteriaBuilder criteriaBuilder, String fieldName, Long value) {
				if (fieldName.isEmpty() == false && value != null) {
					predicates.add(criteriaBuilder.lessThanOrEqualTo(root.get(fieldName), value));
				}
			}

			private void addFromFilterInteger(Root<ViewChannelUC> root, CriteriaBuilder criteriaBuilder, String fieldName, Integer value) {
				if (fieldName.isEmpty() == false && value != null) {
					predicates.add(criteriaBuilder.greaterThanOrEqualTo(root.get(fieldName).as(Integer.class), value));
				}
			}

			private void addToFilterInteger(Root<ViewChannelUC> root, CriteriaBuilder criteriaBuilder, String fieldName, Integer value) {
				if (fieldName.isEmpty() == false && value != null) {
					predicates.add(criteriaBuilder.lessThanOrEqualTo(root.get(fieldName), value));
				}
			}

			private void addFromFilterDouble(Root<ViewChannelUC> root, CriteriaBuilder criteriaBuilder, String fieldName, Double value) {
				if (fieldName.isEmpty() == false && value != null) {
					predicates.add(criteriaBuilder.greaterThanOrEqualTo(root.get(fieldName).as(Double.class), value));
				}
			}

			private void addToFilterDouble(Root<ViewChannelUC> root, CriteriaBuilder criteriaBuilder, String fieldName, Double value) {
				if (fieldName.isEmpty() == false && value != null) {
					predicates.add(criteriaBuilder.lessThanOrEqualTo(root.get(fieldName), value));
				}
			}

			// The LocalDateTime overloads compare the column as a temporal value. The String
			// overloads below compare it with formatted text, which orders character by character.
			private void addFromFilterDate(Root<ViewChannelUC> root, CriteriaBuilder criteriaBuilder, String fieldName, LocalDateTime value) {
				if (fieldName.isEmpty() == false && value != null) {
					predicates.add(criteriaBuilder.greaterThanOrEqualTo(root.get(fieldName), value));
				}
			}

			private void addToFilterDate(Root<ViewChannelUC> root, CriteriaBuilder criteriaBuilder, String fieldName, LocalDateTime value) {
				if (fieldName.isEmpty() == false && value != null) {
					predicates.add(criteriaBuilder.lessThanOrEqualTo(root.get(fieldName), value));
				}
			}

			private void addFromFilterDate(Root<ViewChannelUC> root, CriteriaBuilder criteriaBuilder, String fieldName, String value) {
				if (fieldName.isEmpty() == false && value != null) {
					predicates.add(criteriaBuilder.greaterThanOrEqualTo(root.get(fieldName), value));
				}
			}

			private void addToFilterDate(Root<ViewChannelUC> root, CriteriaBuilder criteriaBuilder, String fieldName, String value) {
				if (fieldName.isEmpty() == false && value != null) {
					predicates.add(criteriaBuilder.lessThanOrEqualTo(root.get(fieldName), value));
				}
			}

			@Override
			public Predicate toPredicate(Root<ViewChannelUC> root, CriteriaQuery<?> query, CriteriaBuilder criteriaBuilder) {
				// Clearing first means predicates from an earlier toPredicate call on this same
				// object are not added a second time.
				predicates.clear();
				// Non-admins only ever see rows whose ucUser equals their username. Every other
				// predicate is ANDed with this one.
				if (adminUser == false) {
					predicates.add(criteriaBuilder.equal(root.get("ucUser"), loggedInUsername));
				}

				// Process sort and/or search filters.
				if (searchRequestData.search != null && searchRequestData.search.isEmpty() == false) {
					if (searchRequestData.sortDataType.equalsIgnoreCase("string")) {
						addFilter(root, criteriaBuilder, searchRequestData.sortBy, searchRequestData.search);
					} else if (searchRequestData.sortDataType.equalsIgnoreCase("integer")) {
						try {
							Integer value = Integer.parseInt(searchRequestData.search);
							addFilter(root, criteriaBuilder, searchRequestData.sortBy, value);
						} catch (Exception e) {
							// search text is not an integer; no search filter is added.
						}
					} else if (searchRequestData.sortDataType.equalsIgnoreCase("boolean")) {
						try {
							// parseBoolean returns true only for "true" in any letter case. Any
							// other text, such as "yes", becomes false, so the search then filters
							// for false.
							Boolean value = Boolean.parseBoolean(searchRequestData.search);
							addFilter(root, criteriaBuilder, searchRequestData.sortBy, value);
						} catch (Exception e) {
							// no search filter is added on failure.
						}
					} else if (searchRequestData.sortDataType.equalsIgnoreCase("long")) {
						try {
							Long value = Long.parseLong(searchRequestData.search);
							addFilter(root, criteriaBuilder, searchRequestData.sortBy, value);
						} catch (Exception e) {
							// search text is not a long; no search filter is added.
						}
					} else if (searchRequestData.sortDataType.equalsIgnoreCase("double")) {
						try {
							Double value = Double.parseDouble(searchRequestData.search);
							addFilter(root, criteriaBuilder, searchRequestData.sortBy, value);
						} catch (Exception e) {
							// search text is not a double; no search filter is added.
						}
					}
				}

				// Process "filters" array.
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
						// A value that is not an integer is logged and leaves value null, so the
						// helpers below add no bound for it.
						Integer value = null;
						try {
							value = Integer.parseInt(filter.getValue());
						} catch (NumberFormatException e) {
							logger.error("Error while parsing data {}", filter.getValue(), e);
						}
						if (filter.getDirection().equalsIgnoreCase("from")) {
							try {
								addFromFilterInteger(root, criteriaBuilder, filter.getFieldName(), value);
							} catch (Exception e) {
								logger.error("Error while parsing date {}", filter.getValue(), e);
							}
						}
						if (filter.getDirection().equalsIgnoreCase("to")) {
							try {
								addToFilterInteger(root, criteriaBuilder, filter.getFieldName(), value);
							} catch (Exception e) {
								logger.error("Error while parsing date {}", filter.getValue(), e);
							}
						}
					}

					if (filter.getDataType().equalsIgnoreCase("long")) {
						// Same as the integer case: a value that is not a long is logged and
						// adds no bound.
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

					if (filter.getDataType().equalsIgnoreCase("double")) {
						// A value that is not a double is logged and adds no bound.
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
								logger.error("Error while parsing date {}", filter.getValue(), e);
							}
						}
						if (filter.getDirection().equalsIgnoreCase("to")) {
							try {
								addToFilterDouble(root, criteriaBuilder, filter.getFieldName(), value);
							} catch (Exception e) {
								logger.error("Error while parsing date {}", filter.getValue(), e);
							}
						}
					}

					// The value must be an ISO date with no time part (year-month-day). Otherwise
					// it is logged and no bound is added.
					if (filter.getDataType().equalsIgnoreCase("date")) {
						if (filter.getDirection().equalsIgnoreCase("from")) {
							try {
								// startStamp:LocalDateTime; endStamp:String;

								LocalDateTime localDateTime = LocalDate.parse(filter.getValue()).atStartOfDay();

								// For endStamp the bound is formatted as text, so midnight appears
								// with hour 00 followed by the AM/PM marker, and the column is
								// compared with that text character by character.
								if (filter.getFieldName().equals("endStamp")) {
									// Create a formatter for "yyyy-MM-dd HH:mm:ss a"
									DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss a");
									// Format the LocalDateTime to the desired string format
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
								// startStamp:LocalDateTime; endStamp:String;

								LocalDateTime localDateTime = LocalDate.parse(filter.getValue()).atStartOfDay().plusDays(1);

								if (filter.getFieldName().equals("endStamp")) {
									// Create a formatter for "yyyy-MM-dd HH:mm:ss a"
									DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss a");
									// Format the LocalDateTime to the desired string format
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

				// Convert the list of Predicate to Predicate[].
				Predicate[] predicateArray = predicates.toArray(new Predicate[predicates.size()]);
				// With no predicates, such as an admin request with no search and no filters,
				// and() of an empty array is a true conjunction and all rows match.
				return criteriaBuilder.and(predicateArray);
			}

		};

		return returnValue;
	}

}
