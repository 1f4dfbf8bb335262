/*
 * Builds a JPA Criteria filter for SendFaxDetails rows created by a given user, from a
 * SearchRequest. The Specification returned by generateFilters rebuilds a shared predicate list on
 * each toPredicate call. It adds an owner match, then an optional free-text match on the sortBy
 * column for string or integer search types, then bounds from each advanced filter of string,
 * integer or date type. Values that fail to parse add nothing, and the remaining predicates are
 * ANDed.
 */
package com.welrozo.db.telephony.uc.specification;

import com.welrozo.db.telephony.uc.entity.SendFaxDetails;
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

public class SendFaxDetailsSpecification {

	private static final Logger logger = LogManager.getLogger(SendFaxDetailsSpecification.class);

	private SendFaxDetailsSpecification() {
	}

	/**
	 * The column value and currentUser are both lower-cased, so the owner matches whatever the
	 * case of the name. advancedFilters and sortDataType must be non-null when their branch is
	 * reached.
	 */
	public static Specification<SendFaxDetails> generateFilters(SearchRequest searchRequestData, String currentUser) {
		// The anonymous Specification captures the request and user, and reads them only when
		// toPredicate runs.
		Specification<SendFaxDetails> returnValue = new Specification<SendFaxDetails>() {

			// Each call to toPredicate refills this list.
			final List<Predicate> predicates = new ArrayList<Predicate>();

			// Substring match with both sides lower-cased, so "Fax" becomes "%fax%".
			private void addFilter(Root<SendFaxDetails> root, CriteriaBuilder criteriaBuilder, String fieldName,
					String value) {
				if (!fieldName.isEmpty() && (value != null) && !value.isEmpty()) {
					predicates.add(criteriaBuilder.like(criteriaBuilder.lower(root.<String>get(fieldName)),
							"%" + value.toLowerCase() + "%"));
				}
			}

			// The integer column is rendered as text and matched anywhere, so 7 matches 7, 17 and
			// 70.
			private void addFilter(Root<SendFaxDetails> root, CriteriaBuilder criteriaBuilder, String fieldName,
					Integer value) {
				if (!fieldName.isEmpty() && (value != null)) {
					predicates.add(criteriaBuilder.like(root.<Integer>get(fieldName).as(String.class), "%" + value + "%"));
				}
			}

			// Inclusive text bounds on the lower-cased column; to "d" excludes "dan", which sorts
			// after "d".
			private void addFromFilterString(Root<SendFaxDetails> root, CriteriaBuilder criteriaBuilder, String fieldName,
					String value) {
				if (!fieldName.isEmpty() && (value != null) && !value.isEmpty()) {
					predicates.add(criteriaBuilder.greaterThanOrEqualTo(criteriaBuilder.lower(root.<String>get(fieldName)),
							value.toLowerCase()));
				}
			}

			private void addToFilterString(Root<SendFaxDetails> root, CriteriaBuilder criteriaBuilder, String fieldName,
					String value) {
				if (!fieldName.isEmpty() && (value != null) && !value.isEmpty()) {
					predicates.add(criteriaBuilder.lessThanOrEqualTo(criteriaBuilder.lower(root.<String>get(fieldName)),
							value.toLowerCase()));
				}
			}

			// Inclusive numeric bounds: from 3 to 5 keeps 3, 4 and 5.
			private void addFromFilterInteger(Root<SendFaxDetails> root, CriteriaBuilder criteriaBuilder, String fieldName,
					Integer value) {
				if (!fieldName.isEmpty() && (value != null)) {
					predicates.add(criteriaBuilder.greaterThanOrEqualTo(root.<Integer>get(fieldName).as(Integer.class), value));
				}
			}

			private void addToFilterInteger(Root<SendFaxDetails> root, CriteriaBuilder criteriaBuilder, String fieldName,
					Integer value) {
				if (!fieldName.isEmpty() && (value != null)) {
					predicates.add(criteriaBuilder.lessThanOrEqualTo(root.<Integer>get(fieldName), value));
				}
			}

			// Compared against the LocalDateTime bounds that toPredicate derives from calendar
			// dates.
			private void addFromFilterDate(Root<SendFaxDetails> root, CriteriaBuilder criteriaBuilder, String fieldName,
					LocalDateTime value) {
				if (!fieldName.isEmpty() && (value != null)) {
					predicates.add(criteriaBuilder.greaterThanOrEqualTo(root.<LocalDateTime>get(fieldName), value));
				}
			}

			private void addToFilterDate(Root<SendFaxDetails> root, CriteriaBuilder criteriaBuilder, String fieldName,
					LocalDateTime value) {
				if (!fieldName.isEmpty() && (value != null)) {
					predicates.add(criteriaBuilder.lessThanOrEqualTo(root.<LocalDateTime>get(fieldName), value));
				}
			}

			@Override
			public Predicate toPredicate(Root<SendFaxDetails> root, CriteriaQuery<?> query,
					CriteriaBuilder criteriaBuilder) {

				// Drops predicates from an earlier call, so they are not ANDed against this call's
				// root.
				predicates.clear();

				// Added on every call, so the AND below is never empty. currentUser must be
				// non-null, since it is lower-cased.
				predicates.add(criteriaBuilder.equal(criteriaBuilder.lower(root.get("createdBy")), currentUser.toLowerCase()));

				// Search types other than string and integer add no search predicate.
				if ((searchRequestData.search != null) && !searchRequestData.search.isEmpty()) {
					if (searchRequestData.sortDataType.equalsIgnoreCase("string")) {
						addFilter(root, criteriaBuilder, searchRequestData.sortBy, searchRequestData.search);
					} else if (searchRequestData.sortDataType.equalsIgnoreCase("integer")) {
						try {
							// A search like "12a" fails parseInt and is dropped without a log,
							// unlike failures in the advanced filters.
							Integer value = Integer.parseInt(searchRequestData.search);
							addFilter(root, criteriaBuilder, searchRequestData.sortBy, value);
						} catch (Exception e) {
							// ignore
						}
					}
				}

				// Each filter is checked against all three types and both directions, so an
				// unknown type or direction adds nothing. dataType and direction must be non-null.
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
						if (filter.getDirection().equalsIgnoreCase("from")) {
							try {
								Integer value = Integer.parseInt(filter.getValue());
								addFromFilterInteger(root, criteriaBuilder, filter.getFieldName(), value);
							} catch (Exception e) {
								logger.error("Error while parsing date {}", filter.getValue(), e);
							}
						}
						if (filter.getDirection().equalsIgnoreCase("to")) {
							try {
								Integer value = Integer.parseInt(filter.getValue());
								addToFilterInteger(root, criteriaBuilder, filter.getFieldName(), value);
							} catch (Exception e) {
								logger.error("Error while parsing date {}", filter.getValue(), e);
							}
						}
					}
					if (filter.getDataType().equalsIgnoreCase("date")) {
						if (filter.getDirection().equalsIgnoreCase("from")) {
							try {
								// From day D starts at midnight of D, so the whole day is
								// included.
								LocalDateTime localDateTime = LocalDate.parse(filter.getValue()).atStartOfDay();
								addFromFilterDate(root, criteriaBuilder, filter.getFieldName(), localDateTime);
							} catch (DateTimeParseException e) {
								logger.error("Error while parsing date {}", filter.getValue(), e);
							}
						}
						if (filter.getDirection().equalsIgnoreCase("to")) {
							try {
								// To day D becomes midnight of day D+1, so every time on D passes,
								// and so does a row stamped exactly at that midnight.
								LocalDateTime localDateTime = LocalDate.parse(filter.getValue()).atStartOfDay()
										.plusDays(1);
								addToFilterDate(root, criteriaBuilder, filter.getFieldName(), localDateTime);
							} catch (DateTimeParseException e) {
								logger.error("Error while parsing date {}", filter.getValue(), e);
							}
						}
					}
				}

				// ANDs the owner match with every other collected predicate.
				return criteriaBuilder.and(predicates.toArray(new Predicate[predicates.size()]));
			}
		};
		return returnValue;
	}
}
