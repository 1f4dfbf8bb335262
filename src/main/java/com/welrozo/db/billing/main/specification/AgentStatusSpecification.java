package com.welrozo.db.billing.main.specification;

import com.welrozo.db.billing.main.entity.view.UserStatusView;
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
 * Builds JPA {@link org.springframework.data.jpa.domain.Specification} objects for querying {@link UserStatusView}.
 *
 * <p>This class supports both basic and advanced filtering, as well as user role-based access control.</p>
 *
 * <h2>Supported Filters</h2>
 * <ul>
 *   <li><b>Basic:</b> {@code search} field filtering using string, integer, or datetime logic</li>
 *   <li><b>Advanced:</b> Supports range-based filtering for string, integer, date and dateTime fields using {@code AdvanceFilter}</li>
 * </ul>
 *
 * <h2>Role-Based Access Control</h2>
 * <ul>
 *   <li>Admin or Manager: Can see all agents in {@code agentList}</li>
 *   <li>Team Lead: Can see only agents in {@code agentTLList}</li>
 *   <li>Agent: Sees only their own status</li>
 * </ul>
 *
 * <p>Basic search uses LIKE queries; advanced filters use range logic.</p>
 *
 * @see UserStatusView
 * @see SearchRequest
 * @see AdvanceFilter
 */
public class AgentStatusSpecification {

	private static final Logger logger = LogManager.getLogger(AgentStatusSpecification.class);

	private AgentStatusSpecification() {
	}

	/**
	 * Builds a dynamic {@link Specification} for filtering {@link UserStatusView} entities
	 * based on advanced filter conditions and role-based visibility.
	 *
	 * @param searchRequestData  DTO containing search and advanced filters
	 * @param loggedInUsername   Username of the currently logged-in user
	 * @param agentList          List of agent usernames (used for admin and manager roles)
	 * @param adminUser          Flag indicating if the user is an admin
	 * @param tlUser             Flag indicating if the user is a team lead
	 * @param agentUser          Flag indicating if the user is a regular agent (not used directly)
	 * @param managerUser        Flag indicating if the user is a manager
	 * @param agentTLList        List of agents under the logged-in team lead
	 * @return A configured {@link Specification} for querying {@link UserStatusView}
	 */
	public static Specification<UserStatusView> generateFilters(SearchRequest searchRequestData,
																String loggedInUsername,
																List<String> agentList, boolean adminUser,
																boolean tlUser, boolean agentUser,
																boolean managerUser, List<String> agentTLList) {

		// The predicate list belongs to this Specification instance and is cleared at the start of
		// each toPredicate call, so each query gets only predicates bound to its own root.
		Specification<UserStatusView> returnValue = new Specification<>() {
			final List<Predicate> predicates = new ArrayList<>();

			// Case-insensitive substring match: both the column and the value are lowercased, so
			// "Ab" finds "xaby". An empty field name or a null or empty value adds nothing.
			private void addFilter(Root<UserStatusView> root, CriteriaBuilder criteriaBuilder, String fieldName,String value) {
				if(!fieldName.isEmpty()) {
					if((value!=null && !value.isEmpty())) {
						predicates.add(criteriaBuilder.like(criteriaBuilder.lower(root.get(fieldName)),"%"+value.toLowerCase()+"%"));
					}
				}
			}
			
			private void addFilter(Root<UserStatusView> root, CriteriaBuilder criteriaBuilder, String fieldName,Integer value) {
				if(!fieldName.isEmpty()) {
					if(value!=null) {
						// The column is cast to text and matched as a substring, so a search of 5
						// also matches 15, 50 and 105.
						predicates.add(criteriaBuilder.like(root.get(fieldName).as(String.class),"%"+value+"%"));
					}
				}
			}
			
			private void addFromFilterNumber(Root<UserStatusView> root, CriteriaBuilder criteriaBuilder, String fieldName,Integer value) {
				if(!fieldName.isEmpty()) {
					if(value!=null) {
						predicates.add(criteriaBuilder.greaterThanOrEqualTo(root.get(fieldName).as(Integer.class),value));
					}
				}
			}
			
			private void addToFilterNumber(Root<UserStatusView> root, CriteriaBuilder criteriaBuilder, String fieldName,Integer value) {
				if(!fieldName.isEmpty()) {
					if(value!=null) {
						predicates.add(criteriaBuilder.lessThanOrEqualTo(root.get(fieldName).as(Integer.class),value));
					}
				}
			}
	
			private void addFromFilterString(Root<UserStatusView> root, CriteriaBuilder criteriaBuilder, String fieldName,String value) {
				if(!fieldName.isEmpty()) {
					if((value!=null && !value.isEmpty())) {
						// Both the column and the bound are lowercased, so the range ignores case.
						predicates.add(criteriaBuilder.greaterThanOrEqualTo(criteriaBuilder.lower(root.get(fieldName)),value.toLowerCase()));
					}
				}
			}
			
			private void addToFilterString(Root<UserStatusView> root, CriteriaBuilder criteriaBuilder, String fieldName,String value) {
				if(!fieldName.isEmpty()) {
					if((value!=null && !value.isEmpty())) {
						predicates.add(criteriaBuilder.lessThanOrEqualTo(criteriaBuilder.lower(root.get(fieldName)),value.toLowerCase()));
					}
				}
			}

			private void addFromFilterDate(Root<UserStatusView> root, CriteriaBuilder criteriaBuilder, String fieldName,LocalDate value) {
				if(!fieldName.isEmpty()) {
					if(value!=null) {
						predicates.add(criteriaBuilder.greaterThanOrEqualTo(root.get(fieldName), value));
					}
				}
			}
			
			private void addToFilterDate(Root<UserStatusView> root, CriteriaBuilder criteriaBuilder, String fieldName,LocalDate value) {
				if(!fieldName.isEmpty()) {
					if(value!=null) {
						predicates.add(criteriaBuilder.lessThanOrEqualTo(root.get(fieldName), value));
					}
				}
			}
	
			private void addFromFilterDateTime(Root<UserStatusView> root, CriteriaBuilder criteriaBuilder, String fieldName,LocalDateTime value) {
				if(!fieldName.isEmpty()) {
					if(value!=null) {
						predicates.add(criteriaBuilder.greaterThanOrEqualTo(root.get(fieldName), value));
					}
				}
			}
			
			private void addToFilterDateTime(Root<UserStatusView> root, CriteriaBuilder criteriaBuilder, String fieldName,LocalDateTime value) {
				if(!fieldName.isEmpty()) {
					if(value!=null) {
						predicates.add(criteriaBuilder.lessThanOrEqualTo(root.get(fieldName), value));
					}
				}
			}
			

			@Override
			public Predicate toPredicate(Root<UserStatusView> root, CriteriaQuery<?> query, CriteriaBuilder criteriaBuilder) {
				predicates.clear();
				// Exactly one visibility predicate is always added first: admin or manager is
				// limited to agentList, team lead to agentTLList, anyone else to their own
				// username.
				if(adminUser || managerUser) {
					predicates.add(root.get("username").in(agentList));
				}else if(tlUser) {
					predicates.add(root.get("username").in(agentTLList));
				}else {
					predicates.add(criteriaBuilder.equal(root.get("username"), loggedInUsername));	
				}
				// sortBy doubles as the search column, and sortDataType must be non-null whenever
				// search is non-empty, or equalsIgnoreCase throws.
				if(searchRequestData.search!=null && !searchRequestData.search.isEmpty()) {
					if(searchRequestData.sortDataType.equalsIgnoreCase("string")) {
						addFilter(root, criteriaBuilder, searchRequestData.sortBy, searchRequestData.search);
					}else if(searchRequestData.sortDataType.equalsIgnoreCase("integer")) {
						// A non-numeric search for an integer column is logged and skipped,
						// leaving the other predicates in force.
						try {
							Integer value = Integer.parseInt(searchRequestData.search);
							addFilter(root, criteriaBuilder, searchRequestData.sortBy, value);
						}catch(Exception E) {
							logger.error("Error while parsing integer", E);
						}
					}else if(searchRequestData.sortDataType.equalsIgnoreCase("datetime")) {
						// Datetime columns take the string overload, so the value is matched as
						// lowercased text against the column.
						addFilter(root, criteriaBuilder, searchRequestData.sortBy, searchRequestData.search);
					}
				}
				// advancedFilters must be non-null; each filter needs a non-null data type and
				// direction. A filter with any other type or direction adds nothing.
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
						// As in the basic search, a non-numeric value is logged and adds no bound.
						try {
							if(filter.getDirection().equalsIgnoreCase("from")) {
								addFromFilterNumber(root, criteriaBuilder, filter.getFieldName(), Integer.parseInt(filter.getValue()));
							}
							if(filter.getDirection().equalsIgnoreCase("to")) {
								addToFilterNumber(root, criteriaBuilder, filter.getFieldName(), Integer.parseInt(filter.getValue()));
							}
						}catch(NumberFormatException e) {
							logger.error("Error while parsing integer {}",filter.getValue(),e);
						}
					}
					if(filter.getDataType().equalsIgnoreCase("date")) {
						if(filter.getDirection().equalsIgnoreCase("from")) {
							try {
								// Expects ISO yyyy-MM-dd; an unparsable value is logged and that
								// bound is dropped.
								LocalDate localDate = LocalDate.parse(filter.getValue());
								addFromFilterDate(root, criteriaBuilder, filter.getFieldName(),localDate);
							}catch(DateTimeParseException e) {
								logger.error("Error while parsing date {}",filter.getValue(),e);
							}
						}
						if(filter.getDirection().equalsIgnoreCase("to")) {
							try {
								LocalDate localDate = LocalDate.parse(filter.getValue());
								addToFilterDate(root, criteriaBuilder, filter.getFieldName(),localDate);	
							}catch(DateTimeParseException e) {
								logger.error("Error while parsing date {}",filter.getValue(),e);								
							}
						}
					}
					// Both "date" and "dateTime" pass the checks above only for their own
					// spelling, since the comparisons ignore case but not the words themselves.
					if(filter.getDataType().equalsIgnoreCase("dateTime")) {
						if(filter.getDirection().equalsIgnoreCase("from")) {
							try {
								LocalDateTime localDateTime = LocalDateTime.parse(filter.getValue());
								addFromFilterDateTime(root, criteriaBuilder, filter.getFieldName(), localDateTime);
							}catch(DateTimeParseException e) {
								logger.error("Error while parsing date {}",filter.getValue(),e);
							}
						}
						if(filter.getDirection().equalsIgnoreCase("to")) {
							try {
								// The upper bound is pushed one minute later so a bound given to
								// the minute still includes records within that minute, e.g. 10:30
								// becomes 10:31 inclusive.
								LocalDateTime localDateTime = LocalDateTime.parse(filter.getValue()).plusMinutes(1);
								addToFilterDateTime(root, criteriaBuilder, filter.getFieldName(), localDateTime);
							}catch(DateTimeParseException e) {
								logger.error("Error while parsing date {}",filter.getValue(),e);
							}
						}
						
					}
				}
				// All predicates are ANDed; with only the visibility predicate this returns every
				// visible row.
				return criteriaBuilder.and(predicates.toArray(new Predicate[predicates.size()]));
			}
		};
		return returnValue;
	}

}
