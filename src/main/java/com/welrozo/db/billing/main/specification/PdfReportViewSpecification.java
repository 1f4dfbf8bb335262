/*
 * Builds a JPA Criteria Specification that filters PdfReportView rows from a SearchRequest. Unlike
 * the message filter, it adds no per-user restriction. The anonymous Specification keeps a
 * predicate list as a field, and each toPredicate call clears it and rebuilds it. It adds an
 * optional substring search on the sortBy column, read as string, integer, boolean, long or
 * double. It then adds a bound for each advanced filter of type string, integer, long, double or
 * date. Date bounds are converted to epoch seconds in the JVM's default zone and compared as
 * longs. Input that fails to parse drops only its own filter.
 */
package com.welrozo.db.billing.main.specification;

import com.welrozo.db.billing.main.entity.view.PdfReportView;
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

public class PdfReportViewSpecification {
	private static final Logger logger = LogManager.getLogger(PdfReportViewSpecification.class);
	
	private PdfReportViewSpecification() {
	}
	
	/**
	 * The request's fields are read each time toPredicate runs, not when this factory is called.
	 */
	public static Specification<PdfReportView> generateFilters(SearchRequest searchRequestData,Principal principal) {
		Specification<PdfReportView> returnValue = new Specification<PdfReportView>() {

			// The predicate list is an instance field, and it is cleared at the start of every
			// toPredicate call so that each query gets only its own filters.
			final List<Predicate> predicates = new ArrayList<>();

			// The value and the column are both lowercased and wrapped in %...%, so "Inv" matches
			// "invoice" and "INV-7".
			private void addFilter(Root<PdfReportView> root, CriteriaBuilder criteriaBuilder, String fieldName, String value) {
				if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
					predicates.add(criteriaBuilder.like(criteriaBuilder.lower(root.get(fieldName)), "%" + value.toLowerCase() + "%"));
				}
			}

			// The column is cast to text, so a search of 5 matches any value whose text contains a
			// 5, such as 15 or 500.
			private void addFilter(Root<PdfReportView> root, CriteriaBuilder criteriaBuilder, String fieldName, Integer value) {
				if (!fieldName.isEmpty() && value != null) {
					predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%"));
				}
			}

			// The column text is matched against "%true%" or "%false%".
			private void addFilter(Root<PdfReportView> root, CriteriaBuilder criteriaBuilder, String fieldName, Boolean value) {
				if (!fieldName.isEmpty() && value != null) {
					predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%"));
				}
			}
			private void addFilter(Root<PdfReportView> root, CriteriaBuilder criteriaBuilder, String fieldName, Long value) {
				if (!fieldName.isEmpty() && value != null) {
					predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%"));
				}
			}
			
			// The pattern uses Double's own text form, so a search of "5" is parsed to 5.0 and
			// becomes "%5.0%", which only matches column text that contains "5.0".
			private void addFilter(Root<PdfReportView> root, CriteriaBuilder criteriaBuilder, String fieldName, Double value) {
				if (!fieldName.isEmpty() && value != null) {
					predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class), "%" + value + "%"));
				}
			}

			private void addFromFilterString(Root<PdfReportView> root, CriteriaBuilder criteriaBuilder, String fieldName, String value) {
				if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
					// Both the column and the bound are lowercased, so the range comparison
					// ignores case.
					predicates.add(criteriaBuilder.greaterThanOrEqualTo(
							criteriaBuilder.lower(root.get(fieldName)),value.toLowerCase()));
				}
			}

			private void addToFilterString(Root<PdfReportView> root, CriteriaBuilder criteriaBuilder, String fieldName, String value) {
				if (!fieldName.isEmpty() && value != null && !value.isEmpty()) {
					predicates.add(
							criteriaBuilder.lessThanOrEqualTo(criteriaBuilder.lower(root.get(fieldName)), value.toLowerCase()));
				}
			}

			// This is an inclusive lower bound. The date filters also use it, with epoch seconds
			// as the value.
			private void addFromFilterLong(Root<PdfReportView> root, CriteriaBuilder criteriaBuilder, String fieldName, Long value) {
				if (!fieldName.isEmpty() && value != null) {
					predicates.add(criteriaBuilder.greaterThanOrEqualTo(root.get(fieldName).as(Long.class), value));
				}
			}

			// This is an inclusive upper bound. The "to" side of the date filters uses it with
			// epoch seconds.
			private void addToFilterLong(Root<PdfReportView> root, CriteriaBuilder criteriaBuilder, String fieldName, Long value) {
				if (!fieldName.isEmpty() && value != null) {
					predicates.add(criteriaBuilder.lessThanOrEqualTo(root.get(fieldName), value));
				}
			}
			// The integer, long and double bound pairs differ only in the boxed type that the
			// column is compared as.
			private void addFromFilterInteger(Root<PdfReportView> root, CriteriaBuilder criteriaBuilder, String fieldName, Integer value) {
				if (!fieldName.isEmpty() && value != null) {
					predicates.add(criteriaBuilder.greaterThanOrEqualTo(root.get(fieldName).as(Integer.class), value));
				}
			}

			private void addToFilterInteger(Root<PdfReportView> root, CriteriaBuilder criteriaBuilder, String fieldName, Integer value) {
				if (!fieldName.isEmpty() && value != null) {
					predicates.add(criteriaBuilder.lessThanOrEqualTo(root.get(fieldName), value));
				}
			}
			private void addFromFilterDouble(Root<PdfReportView> root, CriteriaBuilder criteriaBuilder, String fieldName, Double value) {
				if (!fieldName.isEmpty() && value != null) {
					predicates.add(criteriaBuilder.greaterThanOrEqualTo(root.get(fieldName).as(Double.class), value));
				}
			}

			private void addToFilterDouble(Root<PdfReportView> root, CriteriaBuilder criteriaBuilder, String fieldName, Double value) {
				if (!fieldName.isEmpty() && value != null) {
					predicates.add(criteriaBuilder.lessThanOrEqualTo(root.get(fieldName), value));
				}
			}
			

			@Override
			public Predicate toPredicate(Root<PdfReportView> root, CriteriaQuery<?> query, CriteriaBuilder criteriaBuilder) {
				predicates.clear();
				// sortBy names the searched column, and sortDataType chooses how the search text
				// is parsed. Any other type adds no search predicate.
				if (searchRequestData.search != null && !searchRequestData.search.isEmpty()) {
					if (searchRequestData.sortDataType.equalsIgnoreCase("string")) {
						addFilter(root, criteriaBuilder, searchRequestData.sortBy,
								searchRequestData.search);
					} else if (searchRequestData.sortDataType.equalsIgnoreCase("integer")) {
						try {
							// parseInt throws for non-digits or for values beyond the int range,
							// such as 3000000000. The exception is swallowed, so the search is
							// skipped without being logged.
							Integer value = Integer.parseInt(searchRequestData.search);
							addFilter(root, criteriaBuilder, searchRequestData.sortBy,
									value);
						} catch (Exception e) {
						}
					} else if (searchRequestData.sortDataType.equalsIgnoreCase("boolean")) {
						try {
							// Only "true", in any case, parses as true. Every other text searches
							// for false.
							Boolean value = Boolean.parseBoolean(searchRequestData.search);
							addFilter(root, criteriaBuilder, searchRequestData.sortBy,
									value);
						} catch (Exception e) {
						}
					} else if (searchRequestData.sortDataType.equalsIgnoreCase("long")) {
						try {
							Long value = Long.parseLong(searchRequestData.search);
							addFilter(root, criteriaBuilder, searchRequestData.sortBy,
									value);
						} catch (Exception e) {
						}
					} else if (searchRequestData.sortDataType.equalsIgnoreCase("double")) {
						try {
							// Text such as "abc" makes parseDouble throw, and the search is
							// skipped.
							Double value = Double.parseDouble(searchRequestData.search);
							addFilter(root, criteriaBuilder, searchRequestData.sortBy,
									value);
						} catch (Exception e) {
						}
					} 
				}

				// Each filter adds its own bound. A "from" filter and a "to" filter on the same
				// field give an inclusive range. An unknown type or direction adds nothing.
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
								// A value that fails to parse is logged, and only this bound is
								// dropped. The other filters still apply.
								logger.error("Error while parsing data {}", filter.getValue(), e);
							}
						}

						if (filter.getDirection().equalsIgnoreCase("to")) {
							try {
								Integer value = Integer.parseInt(filter.getValue());
								addToFilterInteger(root, criteriaBuilder, filter.getFieldName(), value);
							} catch (Exception e) {
								logger.error("Error while parsing data {}", filter.getValue(), e);
							}
						}
					}

					if (filter.getDataType().equalsIgnoreCase("long")) {
						if (filter.getDirection().equalsIgnoreCase("from")) {
							try {
								Long value = Long.parseLong(filter.getValue());
								addFromFilterLong(root, criteriaBuilder, filter.getFieldName(), value);
							} catch (Exception e) {
								logger.error("Error while parsing data {}", filter.getValue(), e);
							}
						}

						if (filter.getDirection().equalsIgnoreCase("to")) {
							try {
								Long value = Long.parseLong(filter.getValue());
								addToFilterLong(root, criteriaBuilder, filter.getFieldName(), value);
							} catch (Exception e) {
								logger.error("Error while parsing data {}", filter.getValue(), e);
							}
						}
					}
					
					if (filter.getDataType().equalsIgnoreCase("double")) {
						if (filter.getDirection().equalsIgnoreCase("from")) {
							try {
								Double value = Double.parseDouble(filter.getValue());
								addFromFilterDouble(root, criteriaBuilder, filter.getFieldName(), value);
							} catch (Exception e) {
								logger.error("Error while parsing data {}", filter.getValue(), e);
							}
						}

						if (filter.getDirection().equalsIgnoreCase("to")) {
							try {
								Double value = Double.parseDouble(filter.getValue());
								addToFilterDouble(root, criteriaBuilder, filter.getFieldName(), value);
							} catch (Exception e) {
								logger.error("Error while parsing data {}", filter.getValue(), e);
							}
						}
					}

					if (filter.getDataType().equalsIgnoreCase("date")) {
						if (filter.getDirection().equalsIgnoreCase("from")) {
							try {
							    // The value must be in the form yyyy-MM-ddTHH:mm, with no seconds.
							    // It is read as local time in the JVM's default zone and turned
							    // into epoch seconds, so the same input gives a different bound on
							    // a server in another zone.
							    LocalDateTime localDateTime = LocalDateTime.parse(filter.getValue(),DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm"));
							    ZoneId zoneId = ZoneId.systemDefault();
							    long timestampInSeconds = localDateTime.atZone(zoneId).toEpochSecond();
				                addFromFilterLong(root, criteriaBuilder, filter.getFieldName(), timestampInSeconds);
							} catch (DateTimeParseException e) {
								logger.error("Error while parsing date {}", filter.getValue(), e);
							}
						}

						if (filter.getDirection().equalsIgnoreCase("to")) {
							try {
							    // One minute is added so the whole named minute is included. For
							    // example, a value ending T10:30 becomes 10:31:00, so a row at
							    // 10:30:59 still matches.
							    LocalDateTime localDateTime = LocalDateTime.parse(filter.getValue(),DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm")).plusMinutes(1);
							    ZoneId zoneId = ZoneId.systemDefault();
							    long timestampInSeconds = localDateTime.atZone(zoneId).toEpochSecond();
				                addToFilterLong(root, criteriaBuilder, filter.getFieldName(), timestampInSeconds);
							} catch (DateTimeParseException e) {
								logger.error("Error while parsing date {}", filter.getValue(), e);
							}
						}
					}
				}

				// With no search and no filters, the list is empty. An empty JPA conjunction is
				// true, so every row matches.
				return criteriaBuilder.and(predicates.toArray(new Predicate[predicates.size()]));
			}
		};

		return returnValue;

	}

}
