/*
 * Runs once after Spring injects this service and aligns the databases and a shared setting with
 * data packaged in the application. startClusterService first reruns the billing and users view
 * scripts through Bootstrap, then syncs roles from default-data/m_role.json and menus from
 * default-data/m_menu.json. After that it links the admin user to ROLE_ADMIN and fills
 * Constants.DISPATCHER_SIP_SERVER. The role sync must come before createAdminRole, because it may
 * insert ROLE_ADMIN from the JSON, which the link then needs.
 */
package com.welrozo.helper;

import com.welrozo.db.telephony.pbx.entity.ControlRluServer;
import com.welrozo.db.telephony.pbx.repository.ControlRluServerRepository;
import com.welrozo.db.telephony.pbx.repository.ExtensionsRepository;
import com.welrozo.db.users.main.entity.Menu;
import com.welrozo.db.users.main.entity.Role;
import com.welrozo.db.users.main.entity.User;
import com.welrozo.db.users.main.entity.UserRole;
import com.welrozo.db.users.main.repository.MenuRepository;
import com.welrozo.db.users.main.repository.RoleRepository;
import com.welrozo.db.users.main.repository.UserRepository;
import com.welrozo.db.users.main.repository.UserRoleRepository;
import com.welrozo.service.user.model.ActiveMenusModel;
import com.fasterxml.jackson.core.type.TypeReference;

import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.StreamSupport;

import javax.annotation.PostConstruct;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

@Service
public class BootstrapController {
	
	private static final Logger logger = LogManager.getLogger(BootstrapController.class);


	@Autowired
	private ApplicationContext context;

	@Autowired
	private RoleRepository roleRepository;

	@Autowired
	private UserRepository userRepository;

	@Autowired
	private UserRoleRepository userRoleRepository;

	@Autowired
	ControlRluServerRepository controlRluServerRepository;
	
	@Autowired
	ExtensionsRepository extensionsRepository;

	@Autowired
	MenuRepository menuRepository;

	@PostConstruct
	public void startClusterService() {
		logger.info("Starting Bootstrap Service...");

		logger.info("Updating Views for Billing");
		// update billing views
		Bootstrap.updateBillingSchema(context, "views");

		logger.info("Updating Views for Users");
		// update user views
		Bootstrap.updateUsersSchema(context, "views");

		createAndUpdateRole();
		createAndUpdateMenu();
		createAdminRole();
		getVirtualIp();
	}

	/**
	 * Treats the JSON file as the complete list of roles. Database roles whose short code is
	 * absent from it are disabled with enabled set to 0, never deleted. Listed roles are then
	 * updated or inserted.
	 */
	public void createAndUpdateRole() {
		List<RoleDetailsModel> roles = JsonUtils.readListFromJson("default-data/m_role.json",
				new TypeReference<List<RoleDetailsModel>>() {
				});
		
		// Collecting json shortcodes
		Set<String> jsonShortcodes = roles.stream().map(r -> r.getShortcode().trim()).collect(Collectors.toSet());
		List<Role> dbRoles = StreamSupport.stream(roleRepository.findAll().spliterator(), false)
				.collect(Collectors.toList());
		
		// Matching with database roles and disabling non existing roles
		for (Role dbRole : dbRoles) {
			// The match is exact and case-sensitive, so a database role role_admin is disabled
			// when the JSON only has ROLE_ADMIN.
			if (!jsonShortcodes.contains(dbRole.getShortCode())) {
				dbRole.setEnabled(0);
				roleRepository.save(dbRole);
				logger.warn("Disabled Role: {}", dbRole.getShortCode());
			}
		}
		// Second pass: every JSON role is looked up by short code and either updated in place or
		// inserted.
		for (RoleDetailsModel roleData : roles) {
			Optional<Role> existingRoleOpt = roleRepository.findByShortCode(roleData.getShortcode());
			
			// Updating roles if already present in database
			if (existingRoleOpt.isPresent()) {
				Role role = existingRoleOpt.get();
				boolean updated = false;

				// The description check ignores case, so a change only in letter case is not
				// written; a null or blank description in the database is always replaced.
				if (StringUtils.hasText(role.getDescription())) {
					if (!role.getDescription().equalsIgnoreCase(roleData.getDescription())) {
						role.setDescription(roleData.getDescription());
						updated = true;
					}
				} else {
					role.setDescription(roleData.getDescription());
					updated = true;
				}

				// A null enabled value in the database is always filled from the JSON.
				if (role.getEnabled() != null) {
					if (role.getEnabled() != roleData.getEnabled()) {
						role.setEnabled(roleData.getEnabled());
						updated = true;
					}
				} else {
					role.setEnabled(roleData.getEnabled());
					updated = true;
				}

				// Saves only when a field changed, so restarts do not rewrite unchanged roles.
				if (updated) {
					roleRepository.save(role);
					logger.info("Updated Role: {}", role.getShortCode());
				}
			} else {
                // Insert new role
                Role newRole = new Role();
                newRole.setShortCode(roleData.getShortcode());
                newRole.setDescription(roleData.getDescription());
                newRole.setEnabled(roleData.getEnabled());
                roleRepository.save(newRole);
                logger.info("Inserted New Role: {}", newRole.getShortCode());
            }
		}
	}

	/**
	 * Links the admin user to ROLE_ADMIN once. The existing-link check keeps restarts from adding
	 * duplicate UserRole rows. When either the user or the role is missing, it only logs a
	 * warning, and any exception is logged so the startup sequence carries on.
	 */
	public void createAdminRole() {
		try {
			Optional<User> userOptional = userRepository.findByUsername("admin");
			Optional<Role> roleOptional = roleRepository.findByShortCode("ROLE_ADMIN");
		
			if (userOptional.isPresent() && roleOptional.isPresent()) {
				User user = userOptional.get();
				Role role = roleOptional.get();

				boolean alreadyAssigned = userRoleRepository.existsByUserAndRole(user, role);

				if (!alreadyAssigned) {
					UserRole userRole = new UserRole();
					userRole.setUser(user);
					userRole.setRole(role);
					userRoleRepository.save(userRole);
					logger.info("ROLE_ADMIN assigned to admin user.");
				} else {
					logger.info("Admin user already has ROLE_ADMIN assigned.");
				}
			} else {
				// Handle missing entities
				if (!userOptional.isPresent()) {
					logger.warn("Admin user not found.");
				}
				if (!roleOptional.isPresent()) {
					logger.warn("ROLE_ADMIN not found.");
				}
			}

		} catch (Exception e) {
			logger.error("Error while assigning ROLE_ADMIN to admin user: {}", e.getMessage(), e);
		}
	}
	
	/**
	 * Sets the shared dispatcher address only while it is null or blank. With exactly one RLU
	 * server its virtual IP is used whatever its code. With several, the first whose code is main,
	 * ignoring case, wins. With none or no main match, the value becomes an empty string.
	 */
	public void getVirtualIp() {
		try {
			String virtualIp = "";
			List<ControlRluServer> rluList = controlRluServerRepository.findAllByOrderByRluCodeAsc();
			
			if(Constants.DISPATCHER_SIP_SERVER == null || Constants.DISPATCHER_SIP_SERVER.trim().isEmpty() ) { // Not set yet
				if (!rluList.isEmpty()) {
					if (rluList.size() == 1) {
						virtualIp = rluList.get(0).getVirtualIp();
					} else {
						for (ControlRluServer rlu : rluList) {
							if ("main".equalsIgnoreCase(rlu.getRluCode())) {
								virtualIp = rlu.getVirtualIp();
								break;
							}
						}
					}
				}
				// Written even when empty; because a blank value counts as not set, a later call
				// will search again.
				Constants.DISPATCHER_SIP_SERVER = virtualIp;
				logger.info("Dispatcher Server: {}", virtualIp);
			} else {
				logger.info("Dispatcher Server already set: {}", Constants.DISPATCHER_SIP_SERVER);
			}
			
		}catch(Exception e) {
			// Any failure, including in the repository query, is logged and leaves the constant as
			// it was.
			logger.error("Error retrieving Dispatcher Server: {}", e);
		}
		
	}

	/**
	 * Upserts menus by menu name from the JSON; unlike roles, menus that are missing from the JSON
	 * are left untouched. Text fields compare ignoring case and replace blank values, and flag
	 * fields are filled from the JSON when null.
	 */
	public void createAndUpdateMenu() {
		List<ActiveMenusModel> menus = JsonUtils.readListFromJson("default-data/m_menu.json",
				new TypeReference<List<ActiveMenusModel>>() {});

		for (ActiveMenusModel row : menus) {
			Optional<Menu> existingMenuOptional = menuRepository.findByMenuName(row.getMenuName());

			if (existingMenuOptional.isPresent()) {
				Menu menu = existingMenuOptional.get();
				boolean updated = false;

				if (StringUtils.hasText(menu.getIcon())) {
					if (!menu.getIcon().equalsIgnoreCase(row.getIcon())) {
						menu.setIcon(row.getIcon());
						updated = true;
					}
				} else {
					menu.setIcon(row.getIcon());
					updated = true;
				}

				if (StringUtils.hasText(menu.getKey())) {
					if (!menu.getKey().equalsIgnoreCase(row.getKey())) {
						menu.setKey(row.getKey());
						updated = true;
					}
				} else {
					menu.setKey(row.getKey());
					updated = true;
				}
				
				if (StringUtils.hasText(menu.getUrlPath())) {
					// The JSON url field maps to the urlPath column.
					if (!menu.getUrlPath().equalsIgnoreCase(row.getUrl())) {
						menu.setUrlPath(row.getUrl());
						updated = true;
					}
				} else {
					menu.setUrlPath(row.getUrl());
					updated = true;
				}
				
				if (StringUtils.hasText(menu.getMenuGroupName())) {
					if (!menu.getMenuGroupName().equalsIgnoreCase(row.getMenuGroupName())) {
						menu.setMenuGroupName(row.getMenuGroupName());
						updated = true;
					}
				} else {
					menu.setMenuGroupName(row.getMenuGroupName());
					updated = true;
				}
				
				if (menu.getProductionReady() != null) {
					if (menu.getProductionReady() != row.getProductionReady()) {
						menu.setProductionReady(row.getProductionReady());
						updated = true;
					}
				} else {
					menu.setProductionReady(row.getProductionReady());
					updated = true;
				}
				
				if (menu.getCreation() != null) {
					if (menu.getCreation() != row.getCreation()) {
						menu.setCreation(row.getCreation());
						updated = true;
					}
				} else {
					menu.setCreation(row.getCreation());
					updated = true;
				}
				
				if (menu.getUpdation() != null) {
					if (menu.getUpdation() != row.getUpdation()) {
						menu.setUpdation(row.getUpdation());
						updated = true;
					}
				} else {
					menu.setUpdation(row.getUpdation());
					updated = true;
				}
				
				if (menu.getDeletion() != null) {
					if (menu.getDeletion() != row.getDeletion()) {
						menu.setDeletion(row.getDeletion());
						updated = true;
					}
				} else {
					menu.setDeletion(row.getDeletion());
					updated = true;
				}
				
				if (menu.getRead() != null) {
					if (menu.getRead() != row.getRead()) {
						menu.setRead(row.getRead());
						updated = true;
					}
				} else {
					menu.setRead(row.getRead());
					updated = true;
				}
				
				// isActive follows its own rule: a menu already set to false keeps false and is
				// not counted as changed, so a deactivation in the database survives restarts.
				// When it is null or true it is overwritten from the JSON and the row is marked as
				// updated.
				if (menu.getIsActive() == null || !menu.getIsActive().equals(false)) {
				    menu.setIsActive(row.getIsActive());
				    updated = true;
				}

				// Because of the isActive rule above, every matched menu whose isActive is not
				// false is saved on each run.
				if (updated) {
					menuRepository.save(menu);
					logger.info("Updated Menu: {}", menu.getMenuName());
				}
			} else {
				// Insert new menu
				Menu newMenu = new Menu();
				// New menus take every field straight from the JSON, including isActive, with no
				// comparison.
				newMenu.setIcon(row.getIcon());
				newMenu.setKey(row.getKey());
				newMenu.setMenuName(row.getMenuName());
				newMenu.setUrlPath(row.getUrl());
				newMenu.setProductionReady(row.getProductionReady());
				newMenu.setCreation(row.getCreation());
				newMenu.setUpdation(row.getUpdation());
				newMenu.setDeletion(row.getDeletion());
				newMenu.setRead(row.getRead());
				newMenu.setIsActive(row.getIsActive());
				newMenu.setMenuGroupName(row.getMenuGroupName());
				menuRepository.save(newMenu);
				logger.info("Inserted New Role: {}", newMenu.getMenuName());
			}
		}
	}
}
