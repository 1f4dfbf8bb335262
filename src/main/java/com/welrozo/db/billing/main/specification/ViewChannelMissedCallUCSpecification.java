/*
 * Builds a Spring Data JPA Specification over the missed-call view from a SearchRequest, the
 * caller's username and an admin flag. generateFilters returns an anonymous Specification whose
 * toPredicate gathers conditions into one predicate list through small typed helpers, then ANDs
 * them all. Callers who are not admin are limited to rows whose ucUser matches their name. The
 * free-text search is applied to the sortBy column according to sortDataType. Each advanced filter
 * adds a lower or upper bound chosen by its data type and direction, and a value that fails to
 * parse adds no condition.
 */
package com.welrozo.db.billing.main.specification;

import com.welrozo.db.billing.main.entity.view.ViewChannelUCMissedCall;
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

public class ViewChannelMissedCallUCSpecification {
	private static final Logger logger = LogManager.getLogger(ViewChannelMissedCallUCSpecification.class);

	private ViewChannelMissedCallUCSpecification() {
		// Not called
	}

	/**
	 * The request, username and flag are captured by the returned Specification and read again on
	 * every toPredicate call, so changes made to the request afterwards show up in later queries.
	 */
	public static Specification<ViewChannelUCMissedCall> generateFilters(SearchRequest searchRequestData, String loggedInUsername, boolean adminUser) {
		Specification<ViewChannelUCMissedCall> returnValue = new Specification<ViewChannelUCMissedCall>() {
			// Holds the conditions gathered during one toPredicate call; every helper appends
			// here, and toPredicate clears it first and ANDs it last.
			final List<Predicate> predicates = new ArrayList<>();

			// Case-insensitive substring match: both the column and the value are lower-cased and
			// the value is wrapped in %, so a search of "Ab" matches "xABy". A null or empty value
			// adds nothing.
			private void addFilter(Root<ViewChannelUCMissedCall> root, CriteriaBuilder criteriaBuilder, String fieldName, String value) {
				if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
					predicates.add(criteriaBuilder.like(criteriaBuilder.lower(root.get(fieldName)), "%" + value.toLowerCase() + "%"));
				}
			}

			// Numeric columns are cast to text and matched as a substring, so a search of 12
			// matches 12, 312 and 1205 alike.
			private void addFilter(Root<ViewChannelUCMissedCall> root, CriteriaBuilder criteriaBuilder, String fieldName, Integer value) {
				if (!fieldName.isEmpty() && value != null) {
					predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%"));
				}
			}

			// Unlike the other search overloads, this is an equality test on the column cast to
			// Boolean, not a LIKE.
			private void addFilter(Root<ViewChannelUCMissedCall> root, CriteriaBuilder criteriaBuilder, String fieldName, Boolean value) {
				if (!fieldName.isEmpty() && value != null) {
					predicates.add(criteriaBuilder.equal(root.get(fieldName).as(Boolean.class), value));
				}
			}

			private void addFilter(Root<ViewChannelUCMissedCall> root, CriteriaBuilder criteriaBuilder, String fieldName, Long value) {
				if (!fieldName.isEmpty() && value != null) {
					predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%"));
				}
			}

			// The pattern uses Double's own text form of the parsed value, so a search of "5"
			// becomes the pattern %5.0%, not %5%.
			private void addFilter(Root<ViewChannelUCMissedCall> root, CriteriaBuilder criteriaBuilder, String fieldName, Double value) {
				if (!fieldName.isEmpty() && value != null) {
					predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%"));
				}
			}

			// As in the search filter, the bound is lower-cased to line up with the lower-cased
			// column.
			private void addFromFilterString(Root<ViewChannelUCMissedCall> root, CriteriaBuilder criteriaBuilder, String fieldName, String value) {
				if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
					predicates.add(criteriaBuilder.greaterThanOrEqualTo(criteriaBuilder.lower(root.get(fieldName)), value.toLowerCase()));
				}
			}

			// Upper-bound counterpart of addFromFilterString; both bounds are inclusive, so from
			// "b" to "d" keeps "b" and "d" itself but not "da".
			private void addToFilterString(Root<ViewChannelUCMissedCall> root, CriteriaBuilder criteriaBuilder, String fieldName, String value) {
				if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
					predicates.add(criteriaBuilder.lessThanOrEqualTo(criteriaBuilder.lower(root.get(fieldName)), value.toLowerCase()));
				}
			}

			// Inclusive lower bound on a numeric column; paired with addToFilterLong, from 10 and
			// to 20 keeps 10 through 20.
			private void addFromFilterLong(Root<ViewChannelUCMissedCall> root, CriteriaBuilder criteriaBuilder, String fieldName, Long value) {
				if (!fieldName.isEmpty() && value != null) {
					predicates.add(criteriaBuilder.greaterThanOrEqualTo(root.get(fieldName).as(Long.class), value));
				}
			}

			private void addToFilterLong(Root<ViewChannelUCMissedCall> root, CriteriaBuilder criteriaBuilder, String fieldName, Long value) {
				if (!fieldName.isEmpty() && value != null) {
					predicates.add(criteriaBuilder.lessThanOrEqualTo(root.get(fieldName), value));
				}
			}

			private void addFromFilterInteger(Root<ViewChannelUCMissedCall> root, CriteriaBuilder criteriaBuilder, String fieldName, Integer value) {
				if (!fieldName.isEmpty() && value != null) {
					predicates.add(criteriaBuilder.greaterThanOrEqualTo(root.get(fieldName).as(Integer.class), value));
				}
			}

			private void addToFilterInteger(Root<ViewChannelUCMissedCall> root, CriteriaBuilder criteriaBuilder, String fieldName, Integer value) {
				if (!fieldName.isEmpty() && value != null) {
					predicates.add(criteriaBuilder.lessThanOrEqualTo(root.get(fieldName), value));
				}
			}

			private void addFromFilterDouble(Root<ViewChannelUCMissedCall> root, CriteriaBuilder criteriaBuilder, String fieldName, Double value) {
				if (!fieldName.isEmpty() && value != null) {
					predicates.add(criteriaBuilder.greaterThanOrEqualTo(root.get(fieldName).as(Double.class), value));
				}
			}

			private void addToFilterDouble(Root<ViewChannelUCMissedCall> root, CriteriaBuilder criteriaBuilder, String fieldName, Double value) {
				if (!fieldName.isEmpty() && value != null) {
					predicates.add(criteriaBuilder.lessThanOrEqualTo(root.get(fieldName), value));
				}
			}

			// The LocalDateTime overloads compare the column as a date-time value, while the
			// String overloads below compare the raw column lexicographically against text.
			private void addFromFilterDate(Root<ViewChannelUCMissedCall> root, CriteriaBuilder criteriaBuilder, String fieldName,
					LocalDateTime value) {
				if (!fieldName.isEmpty() && value != null) {
					predicates.add(criteriaBuilder.greaterThanOrEqualTo(root.get(fieldName), value));
				}
			}

			private void addToFilterDate(Root<ViewChannelUCMissedCall> root, CriteriaBuilder criteriaBuilder, String fieldName,
					LocalDateTime value) {
				if (!fieldName.isEmpty() && value != null) {
					predicates.add(criteriaBuilder.lessThanOrEqualTo(root.get(fieldName), value));
				}
			}

			private void addFromFilterDate(Root<ViewChannelUCMissedCall> root, CriteriaBuilder criteriaBuilder, String fieldName, String value) {
				if (!fieldName.isEmpty() && value != null) {
					predicates.add(criteriaBuilder.greaterThanOrEqualTo(root.get(fieldName), value));
				}
			}

			private void addToFilterDate(Root<ViewChannelUCMissedCall> root, CriteriaBuilder criteriaBuilder, String fieldName, String value) {
				if (!fieldName.isEmpty() && value != null) {
					predicates.add(criteriaBuilder.lessThanOrEqualTo(root.get(fieldName), value));
				}
			}

			@Override
			public Predicate toPredicate(Root<ViewChannelUCMissedCall> root, CriteriaQuery<?> query, CriteriaBuilder criteriaBuilder) {

				// The list outlives each call, so it is cleared first; without this, a second
				// toPredicate call on the same Specification would keep predicates built against
				// an earlier root.
				predicates.clear();

				// Both the column and loggedInUsername are lower-cased, so the match ignores case.
				if (!adminUser) {
					predicates.add(criteriaBuilder.equal(criteriaBuilder.lower(root.get("ucUser")), loggedInUsername.toLowerCase()));
				}

				// The search is aimed at the sortBy column, and sortDataType must be non-null once
				// search is non-empty. An unrecognised sortDataType adds no search condition.
				if ((searchRequestData.search != null) && (!searchRequestData.search.isEmpty())) {

					if (searchRequestData.sortDataType.equalsIgnoreCase("string")) {

						addFilter(root, criteriaBuilder, searchRequestData.sortBy, searchRequestData.search);
					} else if (searchRequestData.sortDataType.equalsIgnoreCase("integer")) {
						// A search that is not a valid number of the chosen type is dropped
						// silently, so the query runs as if no search were given.
						try {
							Integer value = Integer.parseInt(searchRequestData.search);
							addFilter(root, criteriaBuilder, searchRequestData.sortBy, value);
						} catch (Exception e) {
						}
					} else if (searchRequestData.sortDataType.equalsIgnoreCase("boolean")) {
						try {
							// Boolean.parseBoolean yields true only for "true" in any case, so any
							// other text searches for false.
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

				// advancedFilters is iterated directly, so it must be non-null. Each filter is
				// tested against every data type and both directions independently. A filter with
				// an unknown type or direction adds nothing, and several filters combine with AND.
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
						// Parsing happens inside each try, so a non-numeric value is logged rather
						// than thrown out of toPredicate.

						if (filter.getDirection().equalsIgnoreCase("from")) {

							try {
								addFromFilterInteger(root, criteriaBuilder, filter.getFieldName(), Integer.parseInt(filter.getValue()));
							} catch (Exception e) {
								logger.error("Error while parsing date {}", filter.getValue(), e);
							}
						}

						if (filter.getDirection().equalsIgnoreCase("to")) {
							try {
								addToFilterInteger(root, criteriaBuilder, filter.getFieldName(), Integer.parseInt(filter.getValue()));
							} catch (Exception e) {
								logger.error("Error while parsing date {}", filter.getValue(), e);
							}
						}
					}

					if (filter.getDataType().equalsIgnoreCase("long")) {
						// As with integer, the value is parsed inside each try.

						if (filter.getDirection().equalsIgnoreCase("from")) {

							try {
								addFromFilterLong(root, criteriaBuilder, filter.getFieldName(), Long.parseLong(filter.getValue()));
							} catch (Exception e) {
								logger.error("Error while parsing date {}", filter.getValue(), e);
							}
						}

						if (filter.getDirection().equalsIgnoreCase("to")) {
							try {
								addToFilterLong(root, criteriaBuilder, filter.getFieldName(), Long.parseLong(filter.getValue()));
							} catch (Exception e) {
								logger.error("Error while parsing date {}", filter.getValue(), e);
							}
						}
					}

					if (filter.getDataType().equalsIgnoreCase("double")) {
						// As with integer, the value is parsed inside each try.

						if (filter.getDirection().equalsIgnoreCase("from")) {

							try {
								addFromFilterDouble(root, criteriaBuilder, filter.getFieldName(), Double.parseDouble(filter.getValue()));
							} catch (Exception e) {
								logger.error("Error while parsing date {}", filter.getValue(), e);
							}
						}

						if (filter.getDirection().equalsIgnoreCase("to")) {
							try {
								addToFilterDouble(root, criteriaBuilder, filter.getFieldName(), Double.parseDouble(filter.getValue()));
							} catch (Exception e) {
								logger.error("Error while parsing date {}", filter.getValue(), e);
							}
						}
					}

					// Values must be ISO yyyy-MM-dd days. Only DateTimeParseException is caught,
					// so any other failure propagates out of toPredicate.
					if (filter.getDataType().equalsIgnoreCase("date")) {
						if (filter.getDirection().equalsIgnoreCase("from")) {

							try {

								// A from of day D becomes midnight at the start of D, so the whole
								// of D is included.
								LocalDateTime localDateTime = LocalDate.parse(filter.getValue()).atStartOfDay();

								// endStamp is compared as formatted text
								if (filter.getFieldName().equals("endStamp")) {
									// At midnight this pattern renders the hours as 00 followed by
									// the default locale's am/pm marker, and the resulting string
									// bound is compared character by character with the stored
									// text.
									DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss a");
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
								// A to of day D moves to midnight of the following day, so all of
								// D is kept; because the bound is inclusive, a row stamped exactly
								// at that next midnight also matches.
								LocalDateTime localDateTime = LocalDate.parse(filter.getValue()).atStartOfDay().plusDays(1);

								// endStamp is compared as formatted text
								if (filter.getFieldName().equals("endStamp")) {
									DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss a");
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
				// CriteriaBuilder.and over an empty array is a true conjunction, so an admin
				// request with no search and no filters selects every row.
				return criteriaBuilder.and(predicates.toArray(new Predicate[predicates.size()]));
			}
		};
		return returnValue;
	}

}
