/*
 * Builds a JPA Criteria Specification that filters MessageDetail rows from a SearchRequest and
 * always limits the results to rows whose loginId equals the given user. The anonymous
 * Specification keeps a predicate list as a field. Each toPredicate call clears the list and adds
 * the user restriction. It then adds an optional substring match on the sortBy field and one bound
 * for each advanced filter, and ANDs them together. The private add helpers only append to that
 * shared list. Input that fails to parse drops only its own filter and leaves the rest of the
 * query in place.
 */
package com.welrozo.db.billing.main.specification;

import com.welrozo.db.billing.main.entity.view.MessageDetail;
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

public class MessageDetailSpecification {
	private static final Logger logger = LogManager.getLogger(MessageDetailSpecification.class);
	
	private MessageDetailSpecification() {
	}
	
	/**
	 * The request and user are captured, and the request's fields are read each time toPredicate
	 * runs, not when this factory is called.
	 */
	public static Specification<MessageDetail> generateFilters(SearchRequest searchRequestData,String currentUser) {
		Specification<MessageDetail> returnValue = new Specification<MessageDetail>() {

			// Predicates build up in a field of the Specification instance. Each toPredicate call
			// clears the list first, so reusing the returned Specification starts from no
			// predicates.
			final List<Predicate> predicates = new ArrayList<>();

			// The match is a case-insensitive substring match: a value of "AbC" becomes the
			// pattern "%abc%", which is compared against the lowercased column. An empty field
			// name or an empty or null value adds nothing.
			private void addFilter(Root<MessageDetail> root, CriteriaBuilder criteriaBuilder, String fieldName, String value) {
				if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
					predicates.add(criteriaBuilder.like(criteriaBuilder.lower(root.get(fieldName)), "%" + value.toLowerCase() + "%"));
				}
			}

			// The column is cast to text and the digits are matched anywhere in it, so a search of
			// 12 matches 12, 312 and 1200.
			private void addFilter(Root<MessageDetail> root, CriteriaBuilder criteriaBuilder, String fieldName, Long value) {
				if (!fieldName.isEmpty() && value != null) {
					predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%"));
				}
			}

			// The column text is matched against "%true%" or "%false%".
			private void addFilter(Root<MessageDetail> root, CriteriaBuilder criteriaBuilder, String fieldName, Boolean value) {
				if (!fieldName.isEmpty() && value != null) {
					predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%"));
				}
			}
			
			

			// This is an inclusive lower bound on the lowercased column, so the comparison is by
			// string order and not by numeric value.
			private void addFromFilterString(Root<MessageDetail> root, CriteriaBuilder criteriaBuilder, String fieldName, String value) {
				if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
					predicates.add(criteriaBuilder.greaterThanOrEqualTo(
							criteriaBuilder.lower(root.get(fieldName)), value.toLowerCase()));
				}
			}

			private void addToFilterString(Root<MessageDetail> root, CriteriaBuilder criteriaBuilder, String fieldName, String value) {
				if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
					predicates.add(
							criteriaBuilder.lessThanOrEqualTo(criteriaBuilder.lower(root.get(fieldName)), value.toLowerCase()));
				}
			}

			// This is an inclusive lower bound. The matching upper bound is added by
			// addToFilterLong.
			private void addFromFilterLong(Root<MessageDetail> root, CriteriaBuilder criteriaBuilder, String fieldName, Long value) {
				if (!fieldName.isEmpty() && value != null) {
					predicates.add(criteriaBuilder.greaterThanOrEqualTo(root.get(fieldName).as(Long.class), value));
				}
			}

			private void addToFilterLong(Root<MessageDetail> root, CriteriaBuilder criteriaBuilder, String fieldName, Long value) {
				if (!fieldName.isEmpty() && value != null) {
					predicates.add(criteriaBuilder.lessThanOrEqualTo(root.get(fieldName), value));
				}
			}

			// The bound is inclusive and compared as a LocalDateTime. The caller supplies the
			// start of day for the "from" side.
			private void addFromFilterDate(Root<MessageDetail> root, CriteriaBuilder criteriaBuilder, String fieldName, LocalDateTime value) {
				if (!fieldName.isEmpty() && value != null) {
					predicates.add(criteriaBuilder.greaterThanOrEqualTo(root.get(fieldName), value));
				}
			}

			private void addToFilterDate(Root<MessageDetail> root, CriteriaBuilder criteriaBuilder, String fieldName, LocalDateTime value) {
				if (!fieldName.isEmpty() && value != null) {
					predicates.add(criteriaBuilder.lessThanOrEqualTo(root.get(fieldName), value));
				}
			}

			@Override
			public Predicate toPredicate(Root<MessageDetail> root, CriteriaQuery<?> query, CriteriaBuilder criteriaBuilder) {
				predicates.clear();
				// This restriction is added before any other, so even a request with no filters
				// returns only the current user's rows.
				predicates.add(criteriaBuilder.equal(root.get("loginId"), currentUser));
				// The free-text search applies only when it is non-empty. sortBy names the column,
				// and sortDataType picks how the text is read. Any type other than string, long or
				// boolean adds no search predicate.
				if (searchRequestData.search != null && !searchRequestData.search.isEmpty()) {
					if (searchRequestData.sortDataType.equalsIgnoreCase("string")) {
						addFilter(root, criteriaBuilder, searchRequestData.sortBy,
								searchRequestData.search);
					} else if (searchRequestData.sortDataType.equalsIgnoreCase("long")) {
						try {
							// Text such as "12a" makes parseLong throw. The exception is
							// swallowed, so the search is silently left out and not logged.
							Long value = Long.parseLong(searchRequestData.search);
							addFilter(root, criteriaBuilder, searchRequestData.sortBy,
									value);
						} catch (Exception e) {
						}
					} else if (searchRequestData.sortDataType.equalsIgnoreCase("boolean")) {
						try {
							// parseBoolean gives true only for "true" in any case. Any other text,
							// for example "yes", searches for false.
							Boolean value = Boolean.parseBoolean(searchRequestData.search);
							addFilter(root, criteriaBuilder, searchRequestData.sortBy,
									value);
						} catch (Exception e) {
						}
					} 
				}

				// Each advanced filter adds its own bound. A "from" filter and a "to" filter on
				// the same field together form an inclusive range. Type and direction are matched
				// ignoring case, and unknown values add nothing.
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
						if (filter.getDirection().equalsIgnoreCase("from")) {
							try {
								Long value = Long.parseLong(filter.getValue());
								addFromFilterLong(root, criteriaBuilder, filter.getFieldName(), value);
							} catch (Exception e) {
								// A bad number is logged and only this bound is skipped.
								logger.error("Error while parsing long value {}", filter.getValue(), e);
							}
						}

						if (filter.getDirection().equalsIgnoreCase("to")) {
							try {
								Long value = Long.parseLong(filter.getValue());
								addToFilterLong(root, criteriaBuilder, filter.getFieldName(), value);
							} catch (Exception e) {
								logger.error("Error while parsing long value {}", filter.getValue(), e);
							}
						}
					}

					if (filter.getDataType().equalsIgnoreCase("date")) {
						if (filter.getDirection().equalsIgnoreCase("from")) {
							try {
								// A "from" date becomes midnight at the start of that day.
								LocalDateTime localDateTime = LocalDate.parse(filter.getValue()).atStartOfDay();
								addFromFilterDate(root, criteriaBuilder, filter.getFieldName(), localDateTime);
							} catch (DateTimeParseException e) {
								logger.error("Error while parsing date {}", filter.getValue(), e);
							}
						}

						if (filter.getDirection().equalsIgnoreCase("to")) {
							try {
								// A "to" date becomes midnight at the start of the next day. With
								// the inclusive comparison, every time during the given day
								// matches.
								LocalDateTime localDateTime = LocalDate.parse(filter.getValue()).atStartOfDay()
										.plusDays(1);
								addToFilterDate(root, criteriaBuilder, filter.getFieldName(), localDateTime);
							} catch (DateTimeParseException e) {
								logger.error("Error while parsing date {}", filter.getValue(), e);
							}
						}
					}
				}

				// The list always holds at least the loginId predicate, so the conjunction is
				// never empty.
				return criteriaBuilder.and(predicates.toArray(new Predicate[predicates.size()]));
			}
		};

		return returnValue;

	}

}
