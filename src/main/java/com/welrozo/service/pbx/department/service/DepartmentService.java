/*
 * Manages departments and keeps an extension row in step with each department's emergency
 * communication number, and also links user contact numbers to extensions. createData and
 * updateData check uniqueness, save the department, then call
 * updateDepartmentExtensionAssociation. That method writes an "ec" extension for the number and
 * removes the extension of a replaced or cleared number. deleteModelDetail removes a department's
 * linked extension before the department itself, and getAllByFilter pages a specification search
 * through entityToModelConversion. createData and updateData report failures as status codes in
 * RequestResponse, while the two extension methods throw RuntimeException.
 */
package com.welrozo.service.pbx.department.service;

import com.welrozo.db.telephony.billing.entity.Department;
import com.welrozo.db.telephony.billing.repository.DepartmentRepository;
import com.welrozo.db.telephony.billing.specification.DepartmentSpecification;
import com.welrozo.db.telephony.pbx.entity.Extension;
import com.welrozo.db.telephony.pbx.repository.ExtensionsRepository;
import com.welrozo.db.users.main.entity.User;
import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.InputIdModel;
import com.welrozo.model.SearchRequest;
import com.welrozo.model.SearchResponse;
import com.welrozo.service.pbx.department.model.DepartmentModel;
import com.welrozo.service.user.model.UserModel;

import java.security.Principal;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

@Service
public class DepartmentService {

	private static final Logger logger = LogManager.getLogger(DepartmentService.class);
	/**
	 * Reads and writes department rows; several lookups below use it to enforce unique
	 * description, code, priority and emergency number.
	 */
	@Autowired
	DepartmentRepository departmentRepository;

	/**
	 * Extensions are keyed by their number string, so each lookup here goes through
	 * findByExtension with a contact number.
	 */
	@Autowired
	ExtensionsRepository extensionsRepository;
	
	/**
	 * Three checks run in order, and the first match returns an ERROR response without saving:
	 * description or code taken, then priority taken, then contact number taken. Only after all
	 * three pass is the row built and saved.
	 */
	public RequestResponse createData(DepartmentModel data, Principal principal) {

		logger.debug("create new data for department : {} ==> {}", data);
		RequestResponse returnValue = new RequestResponse();

		// A single query matches either field, so a new department is rejected if its description
		// or its code alone is already in use.
		Optional<Department> department = departmentRepository.findByDescriptionOrCode(data.getDescription(),
				data.getCode());
		if (department.isPresent()) {
			returnValue.setStatus(Constants.Error.ERROR);
			returnValue.setMessage("Select different department or Code");
			returnValue.setMessageDetail("Already exist");
			logger.error(returnValue.getMessageDetail(), returnValue.getMessage());
			return returnValue;
		}
		
		// A null priority skips this check, so any number of departments may have no priority.
		if (data.getDepartmentPriority() != null
		        && departmentRepository.findByDepartmentPriority(data.getDepartmentPriority()).isPresent()) {
		    returnValue.setStatus(Constants.Error.ERROR);
		    returnValue.setMessage("Select different priority");
		    returnValue.setMessageDetail("Already exist");
		    logger.error(returnValue.getMessageDetail(), returnValue.getMessage());
		    return returnValue;
		}
		// The number is compared with the emergencyCommunicationNumber of existing departments; a
		// null or blank contactNo skips the check, and this branch returns without logging.
		if (StringUtils.hasText(data.getContactNo())) {
	        Optional<Department> duplicateDeptByContact = departmentRepository.findByEmergencyCommunicationNumber(data.getContactNo());
	        if (duplicateDeptByContact.isPresent()) {
	            returnValue.setStatus(Constants.Error.ERROR);
	            returnValue.setMessage("Duplicate Contact");
	            returnValue.setMessageDetail("Contact number already exists in Department table");
	            return returnValue;
	        }
	    }
		
		try {
			// contactNo is not copied here; the emergency number is written later by
			// updateDepartmentExtensionAssociation. createdOn uses server time and createdBy uses
			// the principal's name.
			Department row = new Department();
			row.setCreatedOn(LocalDateTime.now());
			row.setCreatedBy(principal.getName());
			row.setDescription(data.getDescription());
			row.setSerialNo(data.getSerialNo());
			row.setCode(data.getCode());
			row.setCompanyCode(data.getCompanyCode());
			row.setFloor(data.getFloor());
			row.setColor(data.getColor());
			row.setDepartmentPriority(data.getDepartmentPriority());
			data.setId(row.getId());
			

			departmentRepository.save(row);
			
			//save to extensions table
			data.setId(row.getId()); 
			// With the saved row's id in data, the helper reloads the department and links or
			// clears its number; if the id were still null it would take its new-department branch
			// instead.
			updateDepartmentExtensionAssociation(data);
			returnValue.setStatus(Constants.Error.OK);
			returnValue.setMessage("record Registered");
			returnValue.setMessageDetail("Record created successfully");
            logger.info(" record saved : {}", returnValue.getMessage());
        } catch (Exception e) {
            // Any exception from the save or the extension helper, including its duplicate-number
            // RuntimeException, is reported with BAD_CREDENTIAL status.
            returnValue.setStatus(Constants.Error.BAD_CREDENTIAL);
            returnValue.setMessage("unable to create department");
            returnValue.setMessageDetail("Contact with administrator");
            logger.error(returnValue.getMessageDetail(), e);
        }
		return returnValue;
	}
	
	
	/**
	 * An empty table yields ERROR status with no data. The models built here carry no id and no
	 * contactNo, unlike entityToModelConversion.
	 */
	public RequestResponse getAll() {
		
		RequestResponse returnValue = new RequestResponse();
		List<Department> list = (List<Department>) departmentRepository.findAll();
		if (list.isEmpty()) {
			returnValue.setStatus(Constants.Error.ERROR);
			returnValue.setMessage("Empty list present");
			logger.info(returnValue.getMessage());
		} else {

			List<DepartmentModel> addValue = new ArrayList<>();
			for (Department department : list) {
				DepartmentModel row = new DepartmentModel();
				row.setCode(department.getCode());
				row.setCompanyCode(department.getCompanyCode());
				row.setDescription(department.getDescription());
				row.setSerialNo(department.getSerialNo());
				row.setFloor(department.getFloor());
				row.setCreatedBy(department.getCreatedBy());
				row.setCreatedOn(department.getCreatedOn());
				row.setColor(department.getColor());
				row.setDepartmentPriority(department.getDepartmentPriority());
				addValue.add(row);
			}
			
			returnValue.setStatus(Constants.Error.OK);
			returnValue.setMessage("OK");
			returnValue.setData(addValue);
			logger.info(returnValue.getMessage());
		}
		return returnValue;
	}
	
	
	
	/**
	 * This is a partial update. Each non-null field overwrites the stored value, and a null field
	 * keeps the old one. The contact number is validated after the setters but before save, so a
	 * rejected number leaves the changes unsaved.
	 */
	public RequestResponse updateData(DepartmentModel data) {
		logger.debug("Update DepartmentModel {}", data);
		RequestResponse returnValue = new RequestResponse();
		try {
			Optional<Department> department = departmentRepository.findById(data.getId());
			if (department.isEmpty() == false) {
					if (data.getDescription() != null) {
						department.get().setDescription(data.getDescription());
					}
					if (data.getSerialNo() != null) {
						department.get().setSerialNo(data.getSerialNo());
					}
					if (data.getCode() != null) {
						department.get().setCode(data.getCode());
					}
					if (data.getCompanyCode() != null) {
						department.get().setCompanyCode(data.getCompanyCode());
					}
					if (data.getFloor() != null) {
						department.get().setFloor(data.getFloor());
					}
					if (data.getColor() != null) {
						department.get().setColor(data.getColor());
					}
					if (data.getDepartmentPriority() != null) {
						department.get().setDepartmentPriority(data.getDepartmentPriority());
					}
					if (StringUtils.hasText(data.getContactNo())) {
					    Optional<Department> duplicate = departmentRepository.findByEmergencyCommunicationNumber(data.getContactNo());
					    // The department's own current number is allowed. For example,
					    // resubmitting 201 for the department that already holds 201 passes, while
					    // 201 held by another department returns ERROR.
					    if (duplicate.isPresent() && !duplicate.get().getId().equals(data.getId())) {
					        returnValue.setStatus(Constants.Error.ERROR);
					        returnValue.setMessage("Already assigned to another department");
					        returnValue.setMessageDetail("Please enter different contact number");
					        return returnValue;
					    }
					}
					// This saves before the helper runs, because the helper reloads the department
					// by id and saves it again with the emergency number set.
					departmentRepository.save(department.get());
					// Runs only when contactNo is supplied; a blank value removes the
					// department's existing extension and clears its number.
					if (data.getContactNo() != null) {
						updateDepartmentExtensionAssociation(data);
					}

					returnValue.setStatus(Constants.Error.OK);
					returnValue.setMessage("Updated");
				    returnValue.setMessageDetail("Department Updated successfully");
					logger.info(returnValue.getMessage());
				
			} else {
				returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
				returnValue.setMessage("not found");
				returnValue.setMessageDetail("Department not found");
				logger.info(returnValue.getMessage());
			}
		} catch (Exception e) {
			// This also catches the RuntimeException the helper throws for an unknown id or a
			// number held by another department.
			returnValue.setStatus(Constants.Error.UNKNOWN_ERROR);
			returnValue.setMessage("Unable to update Department");
			returnValue.setMessageDetail("please Contact to administrator");
			logger.error("error while fetching the data.", e);
		}
		return returnValue;
	}
	
	
	/**
	 * Ids with no department are skipped silently, and the response status is OK whatever was
	 * found.
	 */
	public RequestResponse deleteModelDetail(InputIdModel data) {
		RequestResponse returnValue = new RequestResponse();

		for (Integer ids : data.getIntId()) {
			Optional<Department> department = departmentRepository.findById(ids);
			if (department.isEmpty() == false) {
				// If emergencyCommunicationNumber exists, delete linked extension
				String emergencyNumber = department.get().getEmergencyCommunicationNumber();
				// The extension is found by the department's stored emergency number, not by
				// department code, so only the number-linked extension is removed.
				if (StringUtils.hasText(emergencyNumber)) {
					Optional<Extension> extOpt = extensionsRepository.findByExtension(emergencyNumber);
					extOpt.ifPresent(ext -> {
						extensionsRepository.delete(ext);
						logger.info("Deleted extension {} linked to department code {}", emergencyNumber,
								department.get().getCode());
					});
				}
				// Now delete the department
				departmentRepository.deleteById(ids);
			}
		}
		returnValue.setStatus(Constants.Error.OK);
		returnValue.setMessage("OK");
		returnValue.setMessageDetail("Records Deleted Successfully");
		logger.info(returnValue.getMessage());
		return returnValue;
	}
	
	/**
	 * The request's filters become a JPA Specification, and the results are paged with an optional
	 * sort. This response sets data and message but no status.
	 */
	public RequestResponse getAllByFilter(SearchRequest searchRequestData) {
		RequestResponse returnValue = new RequestResponse();
		
		Specification<Department> filters = DepartmentSpecification.generateFilters(searchRequestData);
		Sort sort = null;
		// Any sortDirection other than "asc" or "desc" leaves sort null, and the query runs
		// unsorted.
		if (searchRequestData.sortDirection.equals("asc")) {
			sort = Sort.by(searchRequestData.sortBy).ascending();
		} else if (searchRequestData.sortDirection.equals("desc")) {
			sort = Sort.by(searchRequestData.sortBy).descending();
		}
		Page<Department> page = null;

		if (sort == null) {
			// A page size of 0 falls back to 10. The page index is used as given, zero-based as
			// PageRequest expects.
			page = departmentRepository.findAll(filters, PageRequest.of(searchRequestData.getCurrentPage().intValue(),
					searchRequestData.getPageSize().intValue() == 0 ? 10 : searchRequestData.getPageSize().intValue()));
		} else {
			page = departmentRepository.findAll(filters, PageRequest.of(searchRequestData.getCurrentPage().intValue(),
					searchRequestData.getPageSize().intValue() == 0 ? 10 : searchRequestData.getPageSize().intValue(),
							sort));
		}

		SearchResponse responseData = new SearchResponse();
		// A requested page beyond the total is reported as page 0. For example, currentPage 5 with
		// 3 total pages reports 0, but the content is still that of page 5, which is empty.
		responseData.setCurrentPage(searchRequestData.getCurrentPage().intValue() > page.getTotalPages() ? 0L
				: searchRequestData.getCurrentPage().intValue());
		responseData.setPageSize(page.getSize());
		responseData.setTotalPages(page.getTotalPages());
		responseData.setTotalRecords(page.getTotalElements());
		responseData.setCurrentPageData(entityToModelConversion(page.getContent()));
		returnValue.setData(responseData);
		returnValue.setMessage("List of Filtered Data");
		logger.info(returnValue.getMessage());
		return returnValue;
	}

	/**
	 * The department is matched by description; when none matches, the empty string is returned.
	 */
	public String getColor(String deptName) {
		
		Optional<Department> department = departmentRepository.findByDescription(deptName);
		if(department.isPresent()) {
			return department.get().getColor();
		}
		return "";
	}
	
	/**
	 * Used for paged results. It copies id and maps emergencyCommunicationNumber to contactNo, but
	 * it leaves createdBy and createdOn unset.
	 */
	public List<DepartmentModel> entityToModelConversion(List<Department> report) {
		List<DepartmentModel> addValue = new ArrayList<>();
		for (Department row : report) {
			DepartmentModel data = new DepartmentModel();
			data.setId(row.getId());
			data.setCode(row.getCode());
			data.setColor(row.getColor());
			data.setCompanyCode(row.getCompanyCode());
			data.setContactNo(row.getEmergencyCommunicationNumber());
			data.setDepartmentPriority(row.getDepartmentPriority());
			data.setDescription(row.getDescription());
			data.setFloor(row.getFloor());
			data.setSerialNo(row.getSerialNo());
			addValue.add(data);
		}
		return addValue;
	}
	
	/**
	 * data.getId() selects between two modes. With an id, it updates the stored department's
	 * emergency number and its "ec" extension. Without an id, it saves a new Department. Failures
	 * are thrown, not returned.
	 */
	public void updateDepartmentExtensionAssociation(DepartmentModel data) {
        Optional<Department> depOptional = Optional.empty();

        if (data.getId() != null) {
            // Existing department update scenario
            depOptional = departmentRepository.findById(data.getId());
            if (!depOptional.isPresent()) {
                // Callers catch this and turn it into an error response; no extension has been
                // touched yet at this point.
                throw new RuntimeException("Department not found for id: " + data.getId());
            }
            Department department = depOptional.get();

            // Check for duplicate number assignment in OTHER departments
            if (StringUtils.hasText(data.getContactNo())) {
                Optional<Department> existingDeptWithSameNumber =
                        departmentRepository.findByEmergencyCommunicationNumber(data.getContactNo());
                if (existingDeptWithSameNumber.isPresent()
                        && !existingDeptWithSameNumber.get().getId().equals(department.getId())) {
                    // This repeats the caller-side duplicate check, so the rule still holds when
                    // this method is called directly.
                    throw new RuntimeException("This emergency communication number is already assigned to another department.");
                }

                // Remove the extension of the previous number when it changes
                String previousContactNo = department.getEmergencyCommunicationNumber();
                // The old extension is deleted only when the number actually changes. For example,
                // previous 201 and new 305 deletes extension 201, then finds or creates 305.
                // Resubmitting 201 keeps it.
                if (StringUtils.hasText(previousContactNo) && !previousContactNo.equals(data.getContactNo())) {
                    extensionsRepository.findByExtension(previousContactNo).ifPresent(extensionsRepository::delete);
                }

                // Create/update extension
                Optional<Extension> extOptional =
                        extensionsRepository.findByExtension(data.getContactNo());

                // An existing extension with this number is reused and overwritten, so one
                // previously typed "phone" for a user becomes "ec" with this department's code.
                Extension extension = extOptional.orElseGet(Extension::new);
                extension.setExtension(data.getContactNo());
                extension.setDepartment(department.getCode());
                extension.setExtensionType("ec");
                extensionsRepository.save(extension);

                department.setEmergencyCommunicationNumber(data.getContactNo());
                departmentRepository.save(department);

            } else {
                // If contactNo is blank → delete extension if exists
                String oldContactNo = department.getEmergencyCommunicationNumber();
                if (StringUtils.hasText(oldContactNo)) {
                    Optional<Extension> extOptional =
                            extensionsRepository.findByExtension(oldContactNo);
                    extOptional.ifPresent(extensionsRepository::delete);
                }
                // A cleared number is stored as an empty string, not null, which matches the
                // hasText checks elsewhere.
                department.setEmergencyCommunicationNumber("");
                departmentRepository.save(department);
            }

        } else {
            // New department creation scenario
            Department department = new Department();
            department.setEmergencyCommunicationNumber(data.getContactNo());
            departmentRepository.save(department);

            if (StringUtils.hasText(data.getContactNo())) {
              Optional<Extension> extOptional =
              extensionsRepository.findByExtension(data.getContactNo());
              
              Extension extension = extOptional.orElseGet(Extension::new);
              extension.setExtension(data.getContactNo());
              extension.setDepartment(department.getCode());
              extension.setExtensionType("ec");
              extensionsRepository.save(extension);
            }
        }
    }

	
	/**
	 * This changes the passed User in place but never saves it, so the caller must persist the
	 * user; only extensions are saved or deleted here.
	 */
	public void createOrUpdateUserExtension(User user, UserModel data) {
	    try {
	        String contactNo = data.getContactNo();
	        String userType = data.getUserType();
	        String designation = data.getDesignation();

	        // Always update userType from the request
	        user.setUserType(userType);

	        // Skip linking for normalUser
	        if ("normalUser".equalsIgnoreCase(userType)) {
	            // Normal users keep their trimmed number without any extension being created. An
	            // extension under their previous number is left in place.
	            logger.info("Skipping extension creation/update for normalUser: {}", user.getUsername());
	            user.setContactNo(contactNo != null ? contactNo.trim() : "");
	            return;
	        }

	        // If contactNo removed → delete old extension
	        if (!StringUtils.hasText(contactNo)) {
	            // The old extension is deleted only if the user had a stored number; either way
	            // the user's number becomes "".
	            if (StringUtils.hasText(user.getContactNo())) {
	                Optional<Extension> oldExt = extensionsRepository.findByExtension(user.getContactNo());
	                if (oldExt.isPresent()) {
	                    extensionsRepository.delete(oldExt.get());
	                    logger.info("Deleted extension {} as contactNo is now blank", user.getContactNo());
	                }
	            }
	            user.setContactNo("");
	            return;
	        }

	        // The number is trimmed before it is compared with the stored one. For example, stored
	        // "101" and input " 102 " gives "102", and extension 101 is deleted.
	        contactNo = contactNo.trim();
	        String previousContactNo = user.getContactNo();
	        if (StringUtils.hasText(previousContactNo) && !previousContactNo.equals(contactNo)) {
	            extensionsRepository.findByExtension(previousContactNo).ifPresent(extensionsRepository::delete);
	        }
	        user.setContactNo(contactNo);

	        // Default extension type
	        String extensionType = "phone";
	        Department department = null;

	        // Fetch department (optional)
	        if (StringUtils.hasText(data.getDepartment())) {
	            // The department is looked up by code, not description; an unknown code only logs,
	            // and the extension's department is set to null.
	            Optional<Department> depOpt = departmentRepository.findByCode(data.getDepartment());
	            if (depOpt.isPresent()) {
	                department = depOpt.get();
	                logger.info("Linked to department: {}", department.getCode());
	            } else {
	                logger.info("Department {} not found — skipping linkage.", data.getDepartment());
	            }
	        }

	        // Find or create extension
	        Optional<Extension> extOpt = extensionsRepository.findByExtension(contactNo);
	        // An existing extension with this number is reused, so a department's "ec" extension
	        // with the same number is retyped to "phone" and its department replaced.
	        Extension extension = extOpt.orElseGet(Extension::new);

	        extension.setExtension(contactNo);
	        extension.setExtensionType(extensionType);
	        extension.setDepartment(department != null ? department.getCode() : null);
	        extension.setDesignation(designation);

	        extensionsRepository.save(extension);
	        logger.info("Extension {} updated/created successfully", contactNo);

	    } catch (Exception e) {
	        logger.error("Error in createOrUpdateUserExtension: ", e);
	        // Every failure is wrapped in this message; the original exception is logged but not
	        // attached as the cause.
	        throw new RuntimeException("Unable to process user-extension association");
	    }
	}

}
