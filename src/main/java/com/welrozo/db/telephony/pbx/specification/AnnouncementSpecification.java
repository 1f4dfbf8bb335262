/*
 * Builds a Spring Data JPA Specification for Announcement rows from a SearchRequest, turning its
 * free-text search and its advanced filters into one conjunction of JPA criteria predicates.
 * generateFilters only captures the request; the work happens each time the Specification's
 * toPredicate runs. Each run clears the shared predicate list, lets the search term add at most
 * one predicate on the sortBy field according to sortDataType, then lets each advanced filter add
 * predicates by data type and direction. The private add helpers are the only writers to that
 * list, and each skips its predicate when the field name is empty or, for the value-checked ones,
 * when the value is null or empty.
 */
package com.welrozo.db.telephony.pbx.specification;

import com.welrozo.db.telephony.pbx.entity.Announcement;
import com.welrozo.model.AdvanceFilter;
import com.welrozo.model.SearchRequest;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.data.jpa.domain.Specification;

public class AnnouncementSpecification {

	private static final Logger logger = LogManager.getLogger(AnnouncementSpecification.class);

	/**
	 * Private so the class is used only through its static factory.
	 */
	private AnnouncementSpecification() {

	}

	/**
	 * The returned Specification keeps a reference to searchRequestData and reads its fields on
	 * every toPredicate call, so changes made to the request after this call still affect later
	 * queries.
	 */
	public static Specification<Announcement> generateFilters(SearchRequest searchRequestData) {

		Specification<Announcement> returnValue = new Specification<Announcement>() {

			// Predicates are collected on the Specification instance and cleared at the start of
			// each toPredicate call.
			final List<Predicate> predicates = new ArrayList<>();

			// Case-insensitive substring match: both the column and the value are lower-cased and
			// the value is wrapped in % wildcards, so "Lobby" matches a stored "Main lobby
			// greeting".
			private void addFilter(Root<Announcement> root, CriteriaBuilder criteriaBuilder, String fieldName,
					String value) {
				if (!fieldName.isEmpty() && (value != null && !value.isEmpty()))
					predicates.add(criteriaBuilder.like(criteriaBuilder.lower(root.get(fieldName)),
							"%" + value.toLowerCase() + "%"));
			}
			
			// Matches digits anywhere in the column's string form rather than by numeric equality:
			// value 12 becomes the pattern %12%, which also matches 112 or 1203.
			private void addFilter(Root<Announcement> root, CriteriaBuilder criteriaBuilder, String fieldName,
					Integer value) {
				if (!fieldName.isEmpty() && (value != null))
					predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%"));
			}
			
			// Same string-contains match as the Integer overload, used for the "long" search type.
			private void addFilter(Root<Announcement> root, CriteriaBuilder criteriaBuilder, String fieldName,
					Long value) {
				if (!fieldName.isEmpty() && (value != null))
					predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%"));
			}
			
			// Exact equality, added even when value is false, so a boolean search adds a predicate
			// whenever sortBy is non-empty.
			private void addFilterBoolean(Root<Announcement> root, CriteriaBuilder criteriaBuilder, String fieldName,
					boolean value) {
				if (!fieldName.isEmpty())
					predicates.add(criteriaBuilder.equal(root.get(fieldName),value));
			}

			// Inclusive lower bound in lexicographic order of the lower-cased column; value "M"
			// keeps "m" and "mailbox" but drops "lobby".
			private void addFromFilterString(Root<Announcement> root, CriteriaBuilder criteriaBuilder, String fieldName,
					String value) {
				if (!fieldName.isEmpty() && (value != null && !value.isEmpty()))
					predicates.add(criteriaBuilder.greaterThanOrEqualTo(criteriaBuilder.lower(root.get(fieldName)), value.toLowerCase()));
			}

			// Inclusive upper bound, also lexicographic, so value "m" keeps "lobby" and "m" but
			// drops "mailbox", which sorts after "m".
			private void addToFilterString(Root<Announcement> root, CriteriaBuilder criteriaBuilder, String fieldName,
					String value) {
				if (!fieldName.isEmpty() && (value != null && !value.isEmpty()))
					predicates.add(criteriaBuilder.lessThanOrEqualTo(criteriaBuilder.lower(root.get(fieldName)), value.toLowerCase()));
			}
			
			// Tests membership in a column holding a bracketed, comma-separated list such as
			// "[a,b,c]"; the four LIKE patterns, joined by OR into one predicate, cover an element
			// in the middle, first, last or as the only one.
			private void addContainsFilterString(Root<Announcement> root, CriteriaBuilder criteriaBuilder, String fieldName,
					String value) {
				if (!fieldName.isEmpty() && (value != null && !value.isEmpty())) {
					String lowerValue = value.toLowerCase();
					// For value "b", "%,b,%" matches "[a,b,c]"; elements are bounded only by
					// commas and brackets, so "b" does not match "[ab,c]", and an element written
					// after ", " does not match the middle or end pattern.
					String searchPattern = "%," + lowerValue + ",%";
					String searchPatternStart = "%[" + lowerValue + ",%";
					String searchPatternEnd = "%," + lowerValue + "]%";
					String searchPatternExact = "%[" + lowerValue + "]%";
					Predicate matchMiddle = criteriaBuilder.like(criteriaBuilder.lower(root.get(fieldName)), searchPattern);
					Predicate matchStart = criteriaBuilder.like(criteriaBuilder.lower(root.get(fieldName)), searchPatternStart);
					Predicate matchEnd = criteriaBuilder.like(criteriaBuilder.lower(root.get(fieldName)), searchPatternEnd);
					Predicate matchExact = criteriaBuilder.like(criteriaBuilder.lower(root.get(fieldName)), searchPatternExact);
					predicates.add(criteriaBuilder.or(matchMiddle,matchStart,matchEnd,matchExact));
				}
			}
			// Compares the column cast to Long against epoch milliseconds, inclusive; the date
			// branch passes the start of the parsed day.
			private void addFromFilterNumber(Root<Announcement> root, CriteriaBuilder criteriaBuilder, String fieldName,
					Long value) {
				if (!fieldName.isEmpty() && (value != null))
					predicates.add(criteriaBuilder.greaterThanOrEqualTo(root.get(fieldName).as(Long.class), value));
			}
			// Inclusive upper bound on the uncast column, given the millisecond value the date
			// branch computes.
			private void addToFilterNumber(Root<Announcement> root, CriteriaBuilder criteriaBuilder, String fieldName,
					Long value) {
				if (!fieldName.isEmpty() && (value != null))
					predicates.add(criteriaBuilder.lessThanOrEqualTo(root.get(fieldName), value));
			}

			@Override
			public Predicate toPredicate(Root<Announcement> root, CriteriaQuery<?> query,
					CriteriaBuilder criteriaBuilder) {

				// Without this, predicates from an earlier query built by this same Specification
				// would be ANDed into the new one.
				predicates.clear();

				// sortBy names the searched field and sortDataType decides how the text is read; a
				// type other than the four handled adds nothing.
				if (searchRequestData.search != null && !searchRequestData.search.isEmpty()) {
					if (searchRequestData.sortDataType.equalsIgnoreCase("string")) {
						addFilter(root, criteriaBuilder, searchRequestData.sortBy, searchRequestData.search);
					}else if (searchRequestData.sortDataType.equalsIgnoreCase("integer")) {
						try {
							// Text that is not an int, such as "12a" or "3000000000", throws and
							// is swallowed, so the search is dropped instead of failing the query.
							Integer value = Integer.parseInt(searchRequestData.search);
							addFilter(root, criteriaBuilder, searchRequestData.sortBy, value);
						} catch (Exception e) {
						}
					}else if (searchRequestData.sortDataType.equalsIgnoreCase("long")) {
						try {
							Long value = Long.parseLong(searchRequestData.search);
							addFilter(root, criteriaBuilder, searchRequestData.sortBy, value);
						} catch (Exception e) {
						}
					}else if (searchRequestData.sortDataType.equalsIgnoreCase("boolean")) {
						// parseBoolean yields true only for "true" in any case; any other text,
						// such as "yes", searches for false.
						addFilterBoolean(root, criteriaBuilder, searchRequestData.sortBy, Boolean.parseBoolean(searchRequestData.search));
					}
				}

				// Each filter adds at most one predicate; a string or date filter whose direction
				// is neither "from" nor "to" adds none, and other data types are ignored.
				for (AdvanceFilter filter : searchRequestData.advancedFilters) {
					// The AnnouncementGroup and role fields, matched case-insensitively, take the
					// list-membership test and ignore direction; other string fields fall through
					// to the range branch.
					if (filter.getDataType().equalsIgnoreCase("string") && filter.getFieldName().equalsIgnoreCase("AnnouncementGroup")) {
						addContainsFilterString(root, criteriaBuilder, filter.getFieldName(), filter.getValue());
					} else if (filter.getDataType().equalsIgnoreCase("string") && filter.getFieldName().equalsIgnoreCase("role")) {
						addContainsFilterString(root, criteriaBuilder, filter.getFieldName(), filter.getValue());
					}
					else if (filter.getDataType().equalsIgnoreCase("string")) {
						if (filter.getDirection().equalsIgnoreCase("from"))
							addFromFilterString(root, criteriaBuilder, filter.getFieldName(), filter.getValue());

						if (filter.getDirection().equalsIgnoreCase("to"))
							addToFilterString(root, criteriaBuilder, filter.getFieldName(), filter.getValue());
					}
					// A separate if rather than else-if, but one filter's data type can match only
					// one of the branches.
					if(filter.getDataType().equalsIgnoreCase("date")) {
						if (filter.getDirection().equalsIgnoreCase("from"))
							try {
								// SimpleDateFormat parses in the JVM's default time zone, so the
								// bound is that zone's midnight at the start of the given day, in
								// epoch milliseconds.
								Date date=new SimpleDateFormat("yyyy-MM-dd").parse(filter.getValue());  
								addFromFilterNumber(root, criteriaBuilder, filter.getFieldName(), date.getTime());
							} catch (ParseException e) {
								// An unparseable date is logged and only this bound is skipped;
								// the other filters still apply.
								logger.error("Error while parsing date {}", filter.getValue(),e);
							}
						
						if (filter.getDirection().equalsIgnoreCase("to"))
							try {
								// 86400000 is 24 × 60 × 60 × 1000 ms, so a "to" value of day D
								// gives midnight of D+1 as the inclusive bound.
								Date date=new SimpleDateFormat("yyyy-MM-dd").parse(filter.getValue());  
								// Add one day to cover full to date
								addToFilterNumber(root, criteriaBuilder, filter.getFieldName(), date.getTime()+86400000);
							} catch (ParseException e) {
								logger.error("Error while parsing date {}", filter.getValue(),e);
							}
					}
				}

				// With no predicates the empty conjunction is true and every Announcement row
				// matches.
				return criteriaBuilder.and(predicates.toArray(new Predicate[predicates.size()]));

			}
		};
		return returnValue;
	}

}
