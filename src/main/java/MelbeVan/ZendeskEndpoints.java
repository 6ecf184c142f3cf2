/*
 * Maps server object type names to REST endpoint path templates and classifies those types for
 * other code. getEndpointsFull holds the core logic: it tests the type name against a long chain
 * of branches and, for the requested operation, returns path templates with brace placeholders, in
 * the order they are added. getEndpoints and getEndpointsWithParams forward to it with the
 * workweek flag off. The static name arrays feed the boolean checks, getParentObject and the field
 * checks. Three accessors share one settings key on a Configurable and store or read incremental
 * API settings only when the configuration is a SettingsCarrier.
 */
package MelbeVan;

import java.util.ArrayList;
import java.util.Hashtable;

/// <summary>
/// Zendesk endpoint paths and object type helpers
/// </summary>
public class ZendeskEndpoints {
	/// <summary>
	/// Check whether incremental API settings are saved in the configuration
	/// </summary>
	/// <param name="conf">Current configuration</param>
	/// <returns>True if incremental API settings are saved there</returns>
	public static boolean hasIncrementalApiSettings(Configurable conf) {
		// Only a SettingsCarrier holds a settings store; every other Configurable reports false
		// here without looking further, and so does a null conf, since instanceof is false for
		// null.
		if (conf instanceof SettingsCarrier) {
			// A null from get is read as "not saved". The setter and getter below use the same key
			// string, so changing it in one place alone would make saved settings invisible to the
			// others.
			return ((SettingsCarrier)conf).getSettings().get("_IncrementalAPISettings") != null;
		}
		return false;
	}

	/// <summary>
	/// Save incremental API settings for future reference
	/// </summary>
	/// <param name="conf">Current configuration</param>
	/// <param name="value">Incremental API settings</param>
	public static void setIncrementalApiSettings(Configurable conf, IncrementalApiSettings value) throws ApiException {
		// For a conf that is not a SettingsCarrier, including null, the value is dropped without
		// an exception, so a later getIncrementalApiSettings on the same conf still returns null.
		if (conf instanceof SettingsCarrier) {
			((SettingsCarrier)conf).getSettings().set("_IncrementalAPISettings", value);
		}
	}

	/// <summary>
	/// Get incremental API settings
	/// </summary>
	/// <param name="conf">Current configuration</param>
	/// <returns>IncrementalAPISettings value if saved there, else null</returns>
	public static IncrementalApiSettings getIncrementalApiSettings(Configurable conf) throws ApiException {
		if (conf instanceof SettingsCarrier) {
			// Looks up the entry under the same key that setIncrementalApiSettings writes.
			SettingValue v = ((SettingsCarrier)conf).getSettings().get("_IncrementalAPISettings");
			// The cast expects the entry to have been written by setIncrementalApiSettings; any
			// object under this key that is not an IncrementalApiSettings makes the cast throw
			// ClassCastException.
			if (null != v) return ((IncrementalApiSettings)v);
		}

		// Null covers both a conf that cannot carry settings and a carrier with nothing saved, so
		// callers cannot tell these two cases apart from the result.
		return null;
	}

	/// <summary>
	/// Ticket child tables that are read through the ticket endpoints
	/// </summary>
	static String[] ticketChildTables = new String[]{"tickets_collaborators", "tickets_sharingagreements", "tickets_satisfactionratings", "tickets_macros", "tickets_followers", "tickets_followups", "tickets_tags", "tickets_viasources"};

	/// <summary>
	/// Server object types that have an incremental API endpoint
	/// </summary>
	private static final String[] incrementalEventTypes = new String[]{"Tickets", "TicketEvents", "TicketMetricEvents", "Calls", "Articles", "Users", "Organizations"};

	/// <summary>
	/// Server object types that are reached as subresources of tickets
	/// </summary>
	private static final String[] metricTypes = {"TicketMetrics", "TicketMetricEvents"};

	/// <summary>
	/// Server object types that are reached as subresources of users
	/// </summary>
	private static final String[] identityTypes = {"UserIdentities"};

	/// <summary>
	/// Known server object types that cannot be obtained from a parent type are listed here
	/// Objects under users, tickets etc. are omitted
	/// </summary>
	private static final String[] parentTypes = new String[]{"Tickets", "Organizations", "Users", "Groups"};

	/**
	 * Field names that isKnownFieldOf accepts for the Tickets type; membership is tested with
	 * ConfigUtil.contains, so entries must match the names callers pass under whatever comparison
	 * that helper uses.
	 */
	private static final String[] ticketFields = new String[]{"created", "updated", "solved", "due_date", "assignee", "submitter", "requester", "subject", "description", "custom_status_id", "status", "ticket_type", "priority", "group", "organization", "tags", "via", "commenter", "cc", "brand", "has_attachment", "form", "recipient", "comment"};

	/**
	 * Field names that isKnownFieldOf accepts for Users; several of them, such as group,
	 * organization, tags, created and updated, also appear in other lists, so a field name alone
	 * does not identify the object type.
	 */
	private static final String[] userFields = new String[]{"name", "role", "email", "group", "organization", "notes", "details", "phone", "tags", "is_verified", "is_suspended", "created", "updated"};

	/**
	 * Field names for Organizations in isKnownFieldOf; every entry here also appears in
	 * userFields, so each organization field name is accepted for Users as well.
	 */
	private static final String[] organizationFields = new String[]{"name", "notes", "details", "tags", "created", "updated"};

	/**
	 * Groups accept only these three names; for example, isKnownFieldOf("Groups", "tags") is false
	 * even though tags is accepted for Tickets, Users and Organizations.
	 */
	private static final String[] groupFields = new String[]{"name", "created", "updated"};

	/**
	 * Read only by isKnownIdFieldOf for Articles. isKnownFieldOf has no Articles branch, so
	 * isKnownFieldOf("Articles", "locale") is false while isKnownIdFieldOf("Articles", "locale")
	 * is true.
	 */
	private static final String[] articleFields = new String[]{"locale", "category_id", "section_id", "user_id"};

	/**
	 * ID fields for Tickets in isKnownIdFieldOf, kept apart from ticketFields. A name such as
	 * organization_id passes the ID check but fails isKnownFieldOf for Tickets, whose list holds
	 * organization instead.
	 */
	private static final String[] ticketIdFields = new String[]{"id", "organization_id", "view_id", "user_id"};

	/**
	 * ID fields for Users; id and organization_id also appear in the ticket ID list, while
	 * group_id appears only here.
	 */
	private static final String[] userIdFields = new String[]{"id", "organization_id", "group_id"};

	/**
	 * ID fields for Organizations. userid is spelled without an underscore here, while
	 * ticketIdFields holds user_id, so a caller checking both types must pass the spelling that
	 * each list holds.
	 */
	private static final String[] organizationIdFields = new String[]{"id", "userid"};

	/// <summary>
	/// Check to see if this endpoint is a ticket metric object
	/// </summary>
	/// <param name="type">Data type</param>
	/// <returns>True if metric object</returns>
	public static boolean isMetricObject(String type) {
		// Only TicketMetrics and TicketMetricEvents qualify; other incremental types such as
		// TicketEvents return false.
		return ConfigUtil.contains(metricTypes, type);
	}

	/// <summary>
	/// Check to see if this endpoint is a type of incremental object
	/// </summary>
	/// <param name="type">Data type</param>
	/// <returns>True if known type</returns>
	public static boolean isIncrementalObject(String type) {
		// True when the type is in any of the three lists. So TicketMetrics and UserIdentities
		// count as incremental here even though neither is in incrementalEventTypes, and
		// getIncrementalPath returns an empty string for both.
		return ConfigUtil.contains(incrementalEventTypes, type) || ConfigUtil.contains(metricTypes, type) || ConfigUtil.contains(identityTypes, type);
	}

	/// <summary>
	/// Check to see if this endpoint is one of the known objects
	/// </summary>
	/// <param name="type">Data type</param>
	/// <returns>True if known type</returns>
	public static boolean isKnownObject(String type) {
		// Passes true for allowInternal, so metric and identity subtypes count as known; for
		// example, isKnownObject("UserIdentities") is true while
		// isKnownObjectOrRelated("UserIdentities", false) is false.
		return isKnownObjectOrRelated(type, true);
	}

	/// <summary>
	/// Check to see if this endpoint is one of the known objects or related subobjects
	/// </summary>
	/// <param name="type">Data type</param>
	/// <param name="allowInternal">Allow internal tables</param>
	/// <returns>True if known type</returns>
	public static boolean isKnownObjectOrRelated(String type, boolean allowInternal) {
		// Starts from the four top-level types. TicketEvents, Calls and Articles are not among
		// them, so they are unknown here even though they have incremental paths.
		boolean result = ConfigUtil.contains(parentTypes, type);
		if (allowInternal) {
			// The short-circuit OR keeps a true result from parentTypes and consults the internal
			// lists only while the result is still false.
			result = result || ConfigUtil.contains(metricTypes, type) || ConfigUtil.contains(identityTypes, type);
		}
		return result;
	}

	/// <summary>
	/// Check to see if field is a known field of one of the objects
	/// </summary>
	/// <param name="objectType">Data type to check</param>
	/// <param name="fieldName">Field name to look for</param>
	/// <returns>True if object has a field with this name</returns>
	public static boolean isKnownFieldOf(String objectType, String fieldName) {
		// The object type goes through ConfigUtil.equalsIgnoreCase and the field name through
		// ConfigUtil.contains against the chosen list; only the first branch whose type matches is
		// evaluated.
		if (ConfigUtil.equalsIgnoreCase(objectType, "Tickets")) {
			return ConfigUtil.contains(ticketFields, fieldName);
		} else if (ConfigUtil.equalsIgnoreCase(objectType, "Users")) {
			return ConfigUtil.contains(userFields, fieldName);
		} else if (ConfigUtil.equalsIgnoreCase(objectType, "Groups")) {
			return ConfigUtil.contains(groupFields, fieldName);
		} else if (ConfigUtil.equalsIgnoreCase(objectType, "Organizations")) {
			return ConfigUtil.contains(organizationFields, fieldName);
		} else {
			// Any other type, including Articles and the metric and identity types, has no field
			// list here and is reported as having no known fields.
			return false;
		}
	}

	/// <summary>
	/// Check to see if field is a known ID field of one of the objects
	/// </summary>
	/// <param name="objectType">Data type to check</param>
	/// <param name="fieldName">Field name to look for</param>
	/// <returns>True if object has an ID field with this name</returns>
	public static boolean isKnownIdFieldOf(String objectType, String fieldName) {
		// Branches are tried in order and the first matching object type decides the result; for
		// Articles, Tickets, Users and Organizations, the answer comes from the matching list
		// alone.
		if (ConfigUtil.equalsIgnoreCase(objectType, "Articles")) {
			return ConfigUtil.contains(articleFields, fieldName);
		} else if (ConfigUtil.equalsIgnoreCase(objectType, "Tickets")) {
			return ConfigUtil.contains(ticketIdFields, fieldName);
		} else if (ConfigUtil.equalsIgnoreCase(objectType, "Users")) {
			return ConfigUtil.contains(userIdFields, fieldName);
		} else if (ConfigUtil.equalsIgnoreCase(objectType, "Organizations")) {
			return ConfigUtil.contains(organizationIdFields, fieldName);
		} else if (ConfigUtil.equalsIgnoreCase(objectType, "TicketMetrics") && ConfigUtil.equalsIgnoreCase(fieldName, "Id")) {
			return true;
		} else if (ConfigUtil.equalsIgnoreCase(objectType, "UserIdentities") && ConfigUtil.equalsIgnoreCase(fieldName, "UserId")) {
			return true;
		} else {
			// Groups have no ID list at all, so every field of Groups, id included, returns false
			// here.
			return false;
		}
	}

	/// <summary>
	/// Check for known server objects. Incremental requests
	/// allow more object names than normal calls.
	/// </summary>
	/// <param name="type">Requested object type</param>
	/// <param name="fromIncrementalApi">Uses incremental API to check names</param>
	/// <returns>Name of the real object type that a sub-object belongs to</returns>
	public static String getParentObject(String type, boolean fromIncrementalApi) {
		// The flag switches which list counts as top level. With fromIncrementalApi true,
		// TicketMetricEvents is returned as itself because it sits in incrementalEventTypes; with
		// false, it falls to the metric branch and maps to Tickets.
		if (ConfigUtil.contains(fromIncrementalApi ? incrementalEventTypes : parentTypes, type)) {
			return type;
		} else if (ConfigUtil.contains(metricTypes, type)) {
			return "Tickets";
		} else if (ConfigUtil.contains(identityTypes, type)) {
			return "Users";
		} else {
			// Null means the type is neither top level under the chosen list nor a known subtype;
			// for example, Groups with fromIncrementalApi true returns null, since Groups is only
			// in parentTypes.
			return null;
		}
	}

	/**
	 * Maps each of the seven incrementalEventTypes names to its incremental path, and Tickets and
	 * Users get paths ending in /cursor. Any other name, TicketMetrics and UserIdentities
	 * included, yields an empty string rather than null, so a null check alone misses the
	 * unmatched case.
	 */
	public static String getIncrementalPath(String type) {
		if (ConfigUtil.equalsIgnoreCase(type, "Tickets")) return "/api/v2/incremental/tickets/cursor";
		else if (ConfigUtil.equalsIgnoreCase(type, "TicketEvents")) return "/api/v2/incremental/ticket_events";
		else if (ConfigUtil.equalsIgnoreCase(type, "TicketMetricEvents")) return "/api/v2/incremental/ticket_metric_events";
		else if (ConfigUtil.equalsIgnoreCase(type, "Calls")) return "/api/v2/channels/voice/stats/incremental/calls";
		else if (ConfigUtil.equalsIgnoreCase(type, "Articles")) return "/api/v2/help_center/incremental/articles";
		else if (ConfigUtil.equalsIgnoreCase(type, "Users")) return "/api/v2/incremental/users/cursor";
		else if (ConfigUtil.equalsIgnoreCase(type, "Organizations")) return "/api/v2/incremental/organizations";
		else return "";
	}

	/**
	 * Gives the lowercase singular form for the four parentTypes entries only. Other names,
	 * including incremental types that getParentObject can return such as Calls, give an empty
	 * string.
	 */
	public static String getSingularName(String type) {
		if (ConfigUtil.equalsIgnoreCase(type, "Tickets")) return "ticket";
		else if (ConfigUtil.equalsIgnoreCase(type, "Organizations")) return "organization";
		else if (ConfigUtil.equalsIgnoreCase(type, "Users")) return "user";
		else if (ConfigUtil.equalsIgnoreCase(type, "Groups")) return "group";
		else return "";
	}

	/**
	 * Returns the path segment for the three subresource types, and null rather than an empty
	 * string for anything else, unlike getIncrementalPath and getSingularName.
	 */
	public static String getSubresourcePath(String type) {
		if (ConfigUtil.equalsIgnoreCase(type, "TicketMetrics")) return "metric_sets";
		else if (ConfigUtil.equalsIgnoreCase(type, "TicketMetricEvents")) return "metric_events";
		else if (ConfigUtil.equalsIgnoreCase(type, "UserIdentities")) return "identities";
		else return null;
	}

	/**
	 * Forwards allowLists as allowMultiple, with the workweek flag off and no parameters. So a
	 * schedules UPDATE through here gets the plain schedule path, and the apps type gets the list
	 * and single-app paths.
	 */
	public static String[] getEndpoints(String type, OperationType op, boolean allowLists) throws ApiException {
		return getEndpointsFull(type, op, allowLists, false, null);
	}

	/**
	 * Same as getEndpoints but passes namedPVs through; only the apps branch reads them, and it
	 * may remove the owned entry from the caller's table.
	 */
	public static String[] getEndpointsWithParams(String type, OperationType op, boolean allowMultiple, Hashtable<String, ParameterValue> namedPVs) throws ApiException {
		return getEndpointsFull(type, op, allowMultiple, false, namedPVs);
	}

	/**
	 * Builds the candidate path list for one type and operation; the first matching test in the
	 * chain wins. Placeholders in braces are returned unfilled, since this method never
	 * substitutes them. A known type with an operation its switch does not handle yields an empty
	 * array, while an unknown type yields a one-element array holding an empty string.
	 */
	public static String[] getEndpointsFull(String type, OperationType op, boolean allowMultiple, boolean endpointHasWorkweekSupport, Hashtable<String, ParameterValue> requestPVs) throws ApiException {
		// Collects paths in the order they are added; that order is kept in the returned array.
		ArrayList<String> endpoints = new ArrayList<String>();
		// The two prefix tests run before the exact-name chain; neither prefix is a prefix of the
		// other, so at most one of them can match a given name.
		if (ConfigUtil.startsWith(type, "LegacyCustomObject_", true)) {
			switch (op) {
				case SELECT:
					endpoints.add("/api/sunshine/objects/records");
					// A single-record SELECT adds the {id} form after the collection path; with
					// allowMultiple, only the collection path is returned.
					if (!allowMultiple) {
						endpoints.add("/api/sunshine/objects/records/{id}");
					}
					break ;
				case INSERT:
					endpoints.add("/api/sunshine/objects/records");
					break ;
				case UPDATE:
				case DELETE:
					endpoints.add("/api/sunshine/objects/records/{id}");
					break ;
			}
		} else if (ConfigUtil.startsWith(type, "CustomObject_", true)) {
			// Everything after the prefix becomes the object key, cut by the prefix length with
			// its casing kept. For example, CustomObject_car gives car, and SELECT then yields
			// /api/v2/custom_objects/car/records.
			String customObjectApiKey = type.substring("CustomObject_".length());
			switch (op) {
				case SELECT:
				case INSERT:
					// SELECT and INSERT share the collection path through fall-through, so no
					// single-record read form is offered in this branch.
					endpoints.add("/api/v2/custom_objects/" + customObjectApiKey + "/records");
					break ;
				case UPDATE:
				case DELETE:
					endpoints.add("/api/v2/custom_objects/" + customObjectApiKey + "/records/{id}");
					break ;
			}
		} else if (type.equalsIgnoreCase("tickets")) {
			// A switch on a null op throws NullPointerException, as any switch on an enum
			// reference does; this holds for every switch in this method.
			switch (op) {
				case SELECT:
					if (allowMultiple) {
						// The bulk form places the {id} placeholder in the ids query parameter of
						// show_many.
						endpoints.add("/api/v2/tickets/show_many.json?ids={id}");
					} else {
						// Without allowMultiple, two forms are offered in this order: the tickets
						// of one organization, then a single ticket by id.
						endpoints.add("/api/v2/organizations/{organizationid}/tickets.json");
						endpoints.add("/api/v2/tickets/{id}.json");
					}
					break ;
				case INSERT:
					endpoints.add("/api/v2/tickets.json");
					break ;
				case UPDATE:
					if (allowMultiple) {
						endpoints.add("/api/v2/tickets/update_many.json?ids={id}");
					} else {
						endpoints.add("/api/v2/tickets/{id}.json");
					}
					break ;
				case DELETE:
					if (allowMultiple) {
						endpoints.add("/api/v2/tickets/destroy_many.json?ids={id}");
					} else {
						endpoints.add("/api/v2/tickets/{id}.json");
					}
					break ;
			}
		} else if (ConfigUtil.contains(ticketChildTables, type)) {
			// Child tables ignore op entirely, so every operation, INSERT and DELETE included,
			// gets the same read paths. The tickets branch above matches the exact name only, so
			// names such as tickets_tags reach this test.
			if (allowMultiple) endpoints.add("/api/v2/tickets/show_many.json?ids={id}");
			else {
				// The non-bulk list pairs the bare tickets collection, which has no .json suffix,
				// with the single-ticket path.
				endpoints.add("/api/v2/tickets");
				endpoints.add("/api/v2/tickets/{id}.json");
			}
		} else if (type.equalsIgnoreCase("users")) {
			switch (op) {
				case SELECT:
					if (allowMultiple) {
						endpoints.add("/api/v2/users/show_many.json?ids={id}");
					} else {
						// Non-bulk user reads offer three forms in order: users of an
						// organization, users of a group, then one user by id.
						endpoints.add("/api/v2/organizations/{organizationid}/users.json");
						endpoints.add("/api/v2/groups/{groupid}/users.json");
						endpoints.add("/api/v2/users/{id}.json");
					}
					break ;
				case INSERT:
					endpoints.add("/api/v2/users.json");
					break ;
				case UPDATE:
					if (allowMultiple) {
						endpoints.add("/api/v2/users/update_many.json?ids={id}");
					} else {
						endpoints.add("/api/v2/users/{id}.json");
					}
					break ;
				case DELETE:
					if (allowMultiple) {
						endpoints.add("/api/v2/users/destroy_many.json?ids={id}");
					} else {
						endpoints.add("/api/v2/users/{id}.json");
					}
					break ;
			}
		} else if (type.equalsIgnoreCase("OpenTicketsAssignedToMe")) {
			// The named search types ignore op and map to one fixed search export query. In these
			// strings, + joins query terms and %3E is the percent-encoded greater-than sign, so
			// updated%3E1week reads as updated>1week.
			endpoints.add("/api/v2/search/export?query=status:open+assignee:me&filter[type]=ticket");
		} else if (type.equalsIgnoreCase("PositivelyRatedTicketsThisWeek")) {
			endpoints.add("/api/v2/search/export?query=satisfaction:good+updated%3E1week&filter[type]=ticket");
		} else if (type.equalsIgnoreCase("NegativelyRatedTicketsThisWeek")) {
			endpoints.add("/api/v2/search/export?query=satisfaction:bad+updated%3E1week&filter[type]=ticket");
		} else if (type.equalsIgnoreCase("YourSolvedTicketsThisWeek")) {
			endpoints.add("/api/v2/search/export?query=solved%3E1week+assignee:me&filter[type]=ticket");
		} else if (type.equalsIgnoreCase("DeletedTickets")) {
			endpoints.add("/api/v2/deleted_tickets");
		} else if (type.equalsIgnoreCase("AllCustomers")) {
			endpoints.add("/api/v2/search/export?query=role:end-user&filter[type]=user");
		} else if (type.equalsIgnoreCase("SuspendedUsers")) {
			endpoints.add("/api/v2/search/export?query=suspended:true&filter[type]=user");
		} else if (type.equalsIgnoreCase("groups")) {
			// Groups ignore allowMultiple; SELECT offers the full list, the groups of one user,
			// and one group by id.
			switch (op) {
				case SELECT:
					endpoints.add("/api/v2/groups.json");
					endpoints.add("/api/v2/users/{userid}/groups.json");
					endpoints.add("/api/v2/groups/{id}.json");
					break ;
				case INSERT:
					endpoints.add("/api/v2/groups.json");
					break ;
				case UPDATE:
				case DELETE:
					endpoints.add("/api/v2/groups/{id}.json");
					break ;
			}
		} else if (type.equalsIgnoreCase("organizations")) {
			switch (op) {
				case SELECT:
					if (allowMultiple) {
						endpoints.add("/api/v2/organizations/show_many.json?ids={id}");
					} else {
						endpoints.add("/api/v2/organizations");
						endpoints.add("/api/v2/users/{userid}/organizations.json");
						endpoints.add("/api/v2/organizations/{id}.json");
					}
					break ;
				case INSERT:
					endpoints.add("/api/v2/organizations.json");
					break ;
				case UPDATE:
					if (allowMultiple) {
						endpoints.add("/api/v2/organizations/update_many.json?ids={id}");
					} else {
						endpoints.add("/api/v2/organizations/{id}.json");
					}
					break ;
				case DELETE:
					if (allowMultiple) {
						endpoints.add("/api/v2/organizations/destroy_many.json?ids={id}");
					} else {
						endpoints.add("/api/v2/organizations/{id}.json");
					}
					break ;
			}
		} else if (type.equalsIgnoreCase("views")) {
			switch (op) {
				case SELECT:
					// Bulk reads use show_many; non-bulk reads add active-filtered twins of both
					// the list and single forms, giving four templates.
					if (allowMultiple) {
						endpoints.add("/api/v2/views/show_many.json?ids={id}");
					} else {
						endpoints.add("/api/v2/views.json");
						endpoints.add("/api/v2/views/{id}.json");
						endpoints.add("/api/v2/views.json?active={active}");
						endpoints.add("/api/v2/views/{id}.json?active={active}");
					}
					break ;
				case INSERT:
					endpoints.add("/api/v2/views.json");
					break ;
				case UPDATE:
				case DELETE:
					endpoints.add("/api/v2/views/{id}.json");
					break ;
			}
		} else if (type.equalsIgnoreCase("ticketfields")) {
			switch (op) {
				case SELECT:
					endpoints.add("/api/v2/ticket_fields.json");
					endpoints.add("/api/v2/ticket_fields/{id}.json");
					break ;
				case INSERT:
					endpoints.add("/api/v2/ticket_fields.json");
					break ;
				case UPDATE:
				case DELETE:
					endpoints.add("/api/v2/ticket_fields/{id}.json");
					break ;
			}
		} else if (type.equalsIgnoreCase("ticketcomments")) {
			switch (op) {
				case SELECT:
					// Only SELECT and INSERT are handled, so UPDATE or DELETE on ticketcomments
					// return an empty array; INSERT targets the parent ticket's path rather than a
					// comments path.
					endpoints.add("/api/v2/tickets/{ticketid}/comments.json");
					break ;
				case INSERT:
					endpoints.add("/api/v2/tickets/{ticketid}.json");
					break ;
			}
		} else if (type.equalsIgnoreCase("suspendedtickets")) {
			// There is no INSERT or UPDATE case, so those operations give an empty array for
			// suspended tickets.
			switch (op) {
				case SELECT:
					endpoints.add("/api/v2/suspended_tickets.json");
					endpoints.add("/api/v2/suspended_tickets/{id}.json");
					break ;
				case DELETE:
					endpoints.add("/api/v2/suspended_tickets/{id}.json");
					break ;
			}
		} else if (type.equalsIgnoreCase("ticketforms")) {
			switch (op) {
				case SELECT:
					if (allowMultiple) {
						// In the non-bulk read, the single-form path comes before the list path
						// here, the reverse of most branches.
						endpoints.add("/api/v2/ticket_forms/show_many.json?ids={id}");
					} else {
						endpoints.add("/api/v2/ticket_forms/{id}.json");
						endpoints.add("/api/v2/ticket_forms.json");
					}
					break ;
				case INSERT:
					endpoints.add("/api/v2/ticket_forms.json");
					break ;
				case UPDATE:
				case DELETE:
					endpoints.add("/api/v2/ticket_forms/{id}.json");
					break ;
			}
		} else if (type.equalsIgnoreCase("attachments")) {
			// Attachments ignore op and offer an attachment by id and the comments of one ticket.
			endpoints.add("/api/v2/attachments/{attachmentid}.json");
			endpoints.add("/api/v2/tickets/{ticketid}/comments.json");
		} else if (type.equalsIgnoreCase("groupmemberships")) {
			switch (op) {
				case SELECT:
					// There is no UPDATE case. SELECT offers four forms: all memberships, one
					// user's, one group's, and one membership by id.
					endpoints.add("/api/v2/group_memberships.json");
					endpoints.add("/api/v2/users/{userid}/group_memberships.json");
					endpoints.add("/api/v2/groups/{groupid}/memberships.json");
					endpoints.add("/api/v2/group_memberships/{id}.json");
					break ;
				case INSERT:
					endpoints.add("/api/v2/group_memberships.json");
					break ;
				case DELETE:
					endpoints.add("/api/v2/group_memberships/{id}.json");
					break ;
			}
		} else if (type.equalsIgnoreCase("organizationfields")) {
			switch (op) {
				case SELECT:
					endpoints.add("/api/v2/organization_fields.json");
					endpoints.add("/api/v2/organization_fields/{id}.json");
					break ;
				case INSERT:
					endpoints.add("/api/v2/organization_fields.json");
					break ;
				case UPDATE:
				case DELETE:
					endpoints.add("/api/v2/organization_fields/{id}.json");
					break ;
			}
		} else if (type.equalsIgnoreCase("organizationsubscriptions")) {
			switch (op) {
				case SELECT:
					endpoints.add("/api/v2/organization_subscriptions.json");
					endpoints.add("/api/v2/organizations/{organizationid}/subscriptions.json");
					endpoints.add("/api/v2/users/{userid}/organization_subscriptions.json");
					endpoints.add("/api/v2/organization_subscriptions/{id}.json");
					break ;
				case INSERT:
					endpoints.add("/api/v2/organization_subscriptions.json");
					break ;
				case DELETE:
					endpoints.add("/api/v2/organization_subscriptions/{id}.json");
					break ;
			}
		} else if (type.equalsIgnoreCase("organizationmemberships")) {
			switch (op) {
				case SELECT:
					endpoints.add("/api/v2/organization_memberships.json");
					endpoints.add("/api/v2/organization_memberships/{id}.json");
					endpoints.add("/api/v2/users/{userid}/organization_memberships.json");
					endpoints.add("/api/v2/organizations/{organizationid}/organization_memberships.json");
					break ;
				case INSERT:
					endpoints.add("/api/v2/organization_memberships.json");
					break ;
				case DELETE:
					endpoints.add("/api/v2/organization_memberships/{id}.json");
					break ;
			}
		} else if (type.equalsIgnoreCase("userfields")) {
			switch (op) {
				case SELECT:
					endpoints.add("/api/v2/user_fields.json");
					endpoints.add("/api/v2/user_fields/{id}.json");
					break ;
				case INSERT:
					endpoints.add("/api/v2/user_fields.json");
					break ;
				case UPDATE:
				case DELETE:
					endpoints.add("/api/v2/user_fields/{id}.json");
					break ;
			}
		} else if (type.equalsIgnoreCase("useridentities")) {
			switch (op) {
				case SELECT:
					endpoints.add("/api/v2/users/{userid}/identities.json");
					endpoints.add("/api/v2/users/{userid}/identities/{id}.json");
					break ;
				case INSERT:
					endpoints.add("/api/v2/users/{userid}/identities.json");
					break ;
				case UPDATE:
				case DELETE:
					endpoints.add("/api/v2/users/{userid}/identities/{id}.json");
					break ;
			}
		} else if (type.equalsIgnoreCase("macros")) {
			switch (op) {
				case SELECT:
					// SELECT lists the single-macro form first and then 32 list forms: the bare
					// list plus every non-empty subset of the five filters access, category,
					// group_id, only_viewable and active, each written in that fixed order. That
					// is 5 singles, 10 pairs, 10 triples, 5 quadruples and one form with all five.
					endpoints.add("/api/v2/macros/{id}.json");
					endpoints.add("/api/v2/macros.json");
					endpoints.add("/api/v2/macros.json?access={access}");
					endpoints.add("/api/v2/macros.json?category={category}");
					endpoints.add("/api/v2/macros.json?group_id={groupid}");
					endpoints.add("/api/v2/macros.json?only_viewable={onlyviewable}");
					endpoints.add("/api/v2/macros.json?active={active}");
					endpoints.add("/api/v2/macros.json?access={access}&category={category}");
					endpoints.add("/api/v2/macros.json?access={access}&group_id={groupid}");
					endpoints.add("/api/v2/macros.json?access={access}&only_viewable={onlyviewable}");
					endpoints.add("/api/v2/macros.json?access={access}&active={active}");
					endpoints.add("/api/v2/macros.json?category={category}&group_id={groupid}");
					endpoints.add("/api/v2/macros.json?category={category}&only_viewable={onlyviewable}");
					endpoints.add("/api/v2/macros.json?category={category}&active={active}");
					endpoints.add("/api/v2/macros.json?group_id={groupid}&only_viewable={onlyviewable}");
					endpoints.add("/api/v2/macros.json?group_id={groupid}&active={active}");
					endpoints.add("/api/v2/macros.json?only_viewable={onlyviewable}&active={active}");
					endpoints.add("/api/v2/macros.json?access={access}&category={category}&group_id={groupid}");
					endpoints.add("/api/v2/macros.json?access={access}&category={category}&only_viewable={onlyviewable}");
					endpoints.add("/api/v2/macros.json?access={access}&category={category}&active={active}");
					endpoints.add("/api/v2/macros.json?access={access}&group_id={groupid}&only_viewable={onlyviewable}");
					endpoints.add("/api/v2/macros.json?access={access}&group_id={groupid}&active={active}");
					endpoints.add("/api/v2/macros.json?access={access}&only_viewable={onlyviewable}&active={active}");
					endpoints.add("/api/v2/macros.json?category={category}&group_id={groupid}&only_viewable={onlyviewable}");
					endpoints.add("/api/v2/macros.json?category={category}&group_id={groupid}&active={active}");
					endpoints.add("/api/v2/macros.json?category={category}&only_viewable={onlyviewable}&active={active}");
					endpoints.add("/api/v2/macros.json?group_id={groupid}&only_viewable={onlyviewable}&active={active}");
					endpoints.add("/api/v2/macros.json?access={access}&category={category}&group_id={groupid}&only_viewable={onlyviewable}");
					endpoints.add("/api/v2/macros.json?access={access}&category={category}&group_id={groupid}&active={active}");
					endpoints.add("/api/v2/macros.json?access={access}&category={category}&only_viewable={onlyviewable}&active={active}");
					endpoints.add("/api/v2/macros.json?access={access}&group_id={groupid}&only_viewable={onlyviewable}&active={active}");
					endpoints.add("/api/v2/macros.json?category={category}&group_id={groupid}&only_viewable={onlyviewable}&active={active}");
					// The last form carries all five filters; a sixth filter would need every
					// existing combination repeated with it to keep the set complete.
					endpoints.add("/api/v2/macros.json?access={access}&category={category}&group_id={groupid}&only_viewable={onlyviewable}&active={active}");
					break ;
				case INSERT:
					endpoints.add("/api/v2/macros.json");
					break ;
				case UPDATE:
				case DELETE:
					endpoints.add("/api/v2/macros/{id}.json");
					break ;
			}
		} else if (type.equalsIgnoreCase("automations")) {
			switch (op) {
				case SELECT:
					endpoints.add("/api/v2/automations.json");
					endpoints.add("/api/v2/automations.json?active={active}");
					endpoints.add("/api/v2/automations/{id}.json");
					break ;
				case INSERT:
					endpoints.add("/api/v2/automations.json");
					break ;
				case UPDATE:
				case DELETE:
					endpoints.add("/api/v2/automations/{id}.json");
					break ;
			}
		} else if (type.equalsIgnoreCase("triggers")) {
			switch (op) {
				case SELECT:
					endpoints.add("/api/v2/triggers.json");
					endpoints.add("/api/v2/triggers/{id}.json");
					break ;
				case INSERT:
					endpoints.add("/api/v2/triggers.json");
					break ;
				case UPDATE:
				case DELETE:
					endpoints.add("/api/v2/triggers/{id}.json");
					break ;
			}
		} else if (type.equalsIgnoreCase("accountsettings")) {
			// Account settings have one path whatever op is given.
			endpoints.add("/api/v2/account/settings.json");
		} else if (type.equalsIgnoreCase("brands")) {
			switch (op) {
				case SELECT:
					endpoints.add("/api/v2/brands.json");
					endpoints.add("/api/v2/brands/{id}.json");
					break ;
				case INSERT:
					endpoints.add("/api/v2/brands.json");
					break ;
				case UPDATE:
				case DELETE:
					endpoints.add("/api/v2/brands/{id}.json");
					break ;
			}
		} else if (type.equalsIgnoreCase("supportaddresses")) {
			switch (op) {
				case SELECT:
					endpoints.add("/api/v2/recipient_addresses.json");
					endpoints.add("/api/v2/recipient_addresses/{id}.json");
					break ;
				case INSERT:
					endpoints.add("/api/v2/recipient_addresses.json");
					break ;
				case UPDATE:
				case DELETE:
					endpoints.add("/api/v2/recipient_addresses/{id}.json");
					break ;
			}
		} else if (type.equalsIgnoreCase("requests") || type.equalsIgnoreCase("requests_collaborators")) {
			// Both requests and requests_collaborators share these two paths and ignore op.
			endpoints.add("/api/v2/requests.json");
			endpoints.add("/api/v2/requests/{id}.json");
		} else if (type.equalsIgnoreCase("satisfactionratings")) {
			switch (op) {
				case SELECT:
					endpoints.add("/api/v2/satisfaction_ratings.json");
					// Seven list forms cover filter combinations, each kept in the order score,
					// start_time, end_time, and come before the single-rating path; the
					// placeholders starttime and endtime drop the underscore that the query names
					// carry.
					endpoints.add("/api/v2/satisfaction_ratings.json?score={score}");
					endpoints.add("/api/v2/satisfaction_ratings.json?score={score}&start_time={starttime}");
					endpoints.add("/api/v2/satisfaction_ratings.json?score={score}&start_time={starttime}&end_time={endtime}");
					endpoints.add("/api/v2/satisfaction_ratings.json?score={score}&end_time={endtime}");
					endpoints.add("/api/v2/satisfaction_ratings.json?start_time={starttime}&end_time={endtime}");
					endpoints.add("/api/v2/satisfaction_ratings.json?end_time={endtime}");
					endpoints.add("/api/v2/satisfaction_ratings/{id}.json");
					break ;
				case INSERT:
					// Ratings are created through the ticket they belong to; there is no UPDATE or
					// DELETE case, so those operations give an empty array.
					endpoints.add("/api/v2/tickets/{ticketid}/satisfaction_rating.json");
					break ;
			}
		} else if (type.equalsIgnoreCase("schedules")) {
			switch (op) {
				case SELECT:
					endpoints.add("/api/v2/business_hours/schedules.json");
					endpoints.add("/api/v2/business_hours/schedules/{id}.json");
					break ;
				case INSERT:
					endpoints.add("/api/v2/business_hours/schedules.json");
					break ;
				case UPDATE:
					// Only this branch reads endpointHasWorkweekSupport. getEndpoints and
					// getEndpointsWithParams pass false, so only a direct getEndpointsFull call
					// with true selects the workweek path.
					if (endpointHasWorkweekSupport) {
						endpoints.add("/api/v2/business_hours/schedules/{id}/workweek.json");
					} else {
						endpoints.add("/api/v2/business_hours/schedules/{id}.json");
					}
					break ;
				case DELETE:
					endpoints.add("/api/v2/business_hours/schedules/{id}.json");
					break ;
			}
		} else if (type.equalsIgnoreCase("holidays")) {
			switch (op) {
				case SELECT:
					// Every holiday path sits under a schedule, so every form carries the
					// {scheduleid} placeholder.
					endpoints.add("/api/v2/business_hours/schedules/{scheduleid}/holidays.json");
					endpoints.add("/api/v2/business_hours/schedules/{scheduleid}/holidays/{id}.json");
					break ;
				case INSERT:
					endpoints.add("/api/v2/business_hours/schedules/{scheduleid}/holidays.json");
					break ;
				case UPDATE:
				case DELETE:
					endpoints.add("/api/v2/business_hours/schedules/{scheduleid}/holidays/{id}.json");
					break ;
			}
		} else if (type.equalsIgnoreCase("sessions")) {
			switch (op) {
				case SELECT:
					endpoints.add("/api/v2/sessions.json");
					endpoints.add("/api/v2/users/{userid}/sessions.json");
					endpoints.add("/api/v2/users/{userid}/sessions/{id}.json");
					break ;
				// DELETE offers a single session first, then all sessions of one user; there is no
				// INSERT or UPDATE case.
				case DELETE:
					endpoints.add("/api/v2/users/{userid}/sessions/{id}.json");
					endpoints.add("/api/v2/users/{userid}/sessions.json");
					break ;
			}
		} else if (type.equalsIgnoreCase("sharingagreements")) {
			switch (op) {
				case SELECT:
					endpoints.add("/api/v2/sharing_agreements.json");
					endpoints.add("/api/v2/sharing_agreements/{id}.json");
					break ;
				case INSERT:
					endpoints.add("/api/v2/sharing_agreements.json");
					break ;
				case UPDATE:
				case DELETE:
					endpoints.add("/api/v2/sharing_agreements/{id}.json");
					break ;
			}
		} else if (type.equalsIgnoreCase("posts")) {
			switch (op) {
				case SELECT:
					endpoints.add("/api/v2/community/posts.json");
					endpoints.add("/api/v2/community/posts/{id}.json");
					endpoints.add("/api/v2/community/topics/{topicid}/posts.json");
					endpoints.add("/api/v2/community/users/{authorid}/posts.json");
					// Each of the three list forms has a filter_by twin, and the placeholder for
					// the filter value is named status.
					endpoints.add("/api/v2/community/posts.json?filter_by={status}");
					endpoints.add("/api/v2/community/topics/{topicid}/posts.json?filter_by={status}");
					endpoints.add("/api/v2/community/users/{authorid}/posts.json?filter_by={status}");
					break ;
				case INSERT:
					endpoints.add("/api/v2/community/posts.json");
					break ;
				case UPDATE:
					endpoints.add("/api/v2/community/posts/{id}.json");
					break ;
				case DELETE:
					endpoints.add("/api/v2/community/posts/{id}.json");
					break ;
			}
		} else if (type.equalsIgnoreCase("topics")) {
			switch (op) {
				case SELECT:
					endpoints.add("/api/v2/community/topics.json");
					endpoints.add("/api/v2/community/topics/{id}.json");
					break ;
				case INSERT:
					endpoints.add("/api/v2/community/topics.json");
					break ;
				case UPDATE:
					endpoints.add("/api/v2/community/topics/{id}.json");
					break ;
				case DELETE:
					endpoints.add("/api/v2/community/topics/{id}.json");
					break ;
			}
		} else if (type.equalsIgnoreCase("postcomments")) {
			switch (op) {
				case SELECT:
					endpoints.add("/api/v2/community/posts/{postid}/comments.json");
					endpoints.add("/api/v2/community/posts/{postid}/comments/{id}.json");
					break ;
				case INSERT:
					endpoints.add("/api/v2/community/posts/{postid}/comments.json");
					break ;
				case UPDATE:
					endpoints.add("/api/v2/community/posts/{postid}/comments/{id}.json");
					break ;
				case DELETE:
					endpoints.add("/api/v2/community/posts/{postid}/comments/{id}.json");
					break ;
			}
		} else if (type.equalsIgnoreCase("jiralinks")) {
			switch (op) {
				case SELECT:
					endpoints.add("/api/v2/jira/links");
					endpoints.add("/api/v2/jira/links/{id}.json");
					break ;
				case INSERT:
					endpoints.add("/api/v2/jira/links");
					break ;
				case DELETE:
					// DELETE is the only write on a single link; UPDATE is not handled and gives
					// an empty array.
					endpoints.add("/api/v2/jira/links/{id}");
					break ;
			}
		} else if (type.equalsIgnoreCase("slapolicies")) {
			switch (op) {
				case SELECT:
					endpoints.add("/api/v2/slas/policies");
					endpoints.add("/api/v2/slas/policies/{id}");
					break ;
				case INSERT:
					endpoints.add("/api/v2/slas/policies");
					break ;
				case UPDATE:
				case DELETE:
					endpoints.add("/api/v2/slas/policies/{id}");
					break ;
			}
		} else if (type.equalsIgnoreCase("CustomTicketStatuses")) {
			switch (op) {
				case SELECT:
					endpoints.add("/api/v2/custom_statuses.json");
					// There is no DELETE case, so deleting a custom ticket status yields an empty
					// array.
					endpoints.add("/api/v2/custom_statuses/{id}");
					break ;
				case INSERT:
					endpoints.add("/api/v2/custom_statuses");
					break ;
				case UPDATE:
					endpoints.add("/api/v2/custom_statuses/{id}");
					break ;
			}
		} else if (type.equalsIgnoreCase("ticketaudits")) {
			// Ticket audits and the read-style types that follow ignore op, so an INSERT or DELETE
			// request gets the same paths as a read.
			endpoints.add("/api/v2/ticket_audits.json");
			endpoints.add("/api/v2/tickets/{ticketid}/audits.json");
			endpoints.add("/api/v2/tickets/{ticketid}/audits/{id}.json");
		} else if (type.equalsIgnoreCase("ticketmetrics")) {
			// The first candidate is the tickets collection, followed by a metric by id and then
			// the metrics of one ticket.
			endpoints.add("/api/v2/tickets.json");
			endpoints.add("/api/v2/ticket_metrics/{id}.json");
			endpoints.add("/api/v2/tickets/{ticketid}/metrics.json");
		} else if (type.equalsIgnoreCase("locales")) {
			endpoints.add("/api/v2/locales/public.json");
		} else if (type.equalsIgnoreCase("activitystream")) {
			endpoints.add("/api/v2/activities.json");
			endpoints.add("/api/v2/activities.json");
			endpoints.add("/api/v2/activities/{id}.json");
		} else if (type.equalsIgnoreCase("customagentroles")) {
			switch (op) {
				case SELECT:
					endpoints.add("/api/v2/custom_roles.json");
					endpoints.add("/api/v2/custom_roles/{id}.json");
					break ;
				case INSERT:
					endpoints.add("/api/v2/custom_roles.json");
					break ;
				case UPDATE:
				case DELETE:
					endpoints.add("/api/v2/custom_roles/{id}.json");
					break ;
			}
		} else if (type.equalsIgnoreCase("monitoredtwitterhandles")) {
			endpoints.add("/api/v2/channels/twitter/monitored_twitter_handles.json");
			endpoints.add("/api/v2/channels/twitter/monitored_twitter_handles/{id}.json");
		} else if (type.equalsIgnoreCase("userrelatedinformation")) {
			endpoints.add("/api/v2/users/{userid}/related.json");
		} else if (type.equalsIgnoreCase("collaborators")) {
			endpoints.add("/api/v2/tickets/{ticketid}/collaborators.json");
		} else if (type.equalsIgnoreCase("jobstatus")) {
			endpoints.add("/api/v2/job_statuses.json");
			endpoints.add("/api/v2/job_statuses/{id}.json");
		} else if (type.equalsIgnoreCase("applocations")) {
			endpoints.add("/api/v2/apps/locations.json");
		} else if (type.equalsIgnoreCase("articles")) {
			switch (op) {
				case SELECT:
					endpoints.add("/api/v2/help_center/articles.json");
					// SELECT offers eight forms that mix locale-scoped and locale-free paths;
					// INSERT needs both {locale} and {sectionid}, and UPDATE and DELETE need
					// {locale} as well as {id}.
					endpoints.add("/api/v2/help_center/{locale}/articles.json");
					endpoints.add("/api/v2/help_center/{locale}/articles/{id}.json");
					endpoints.add("/api/v2/help_center/{locale}/categories/{categoryid}/articles.json");
					endpoints.add("/api/v2/help_center/{locale}/sections/{sectionid}/articles.json");
					endpoints.add("/api/v2/help_center/users/{userid}/articles.json");
					endpoints.add("/api/v2/help_center/categories/{categoryid}/articles.json");
					endpoints.add("/api/v2/help_center/sections/{sectionid}/articles.json");
					break ;
				case INSERT:
					endpoints.add("/api/v2/help_center/{locale}/sections/{sectionid}/articles.json");
					break ;
				case UPDATE:
				case DELETE:
					endpoints.add("/api/v2/help_center/{locale}/articles/{id}.json");
					break ;
			}
		} else if (type.equalsIgnoreCase("articleattachments")) {
			switch (op) {
				case SELECT:
					endpoints.add("/api/v2/help_center/articles/{articleid}/attachments.json");
					// A single attachment is addressed without the article id; there is no INSERT
					// or UPDATE case.
					endpoints.add("/api/v2/help_center/articles/attachments/{id}.json");
					endpoints.add("/api/v2/help_center/{locale}/articles/{articleid}/attachments.json");
					endpoints.add("/api/v2/help_center/{locale}/articles/{articleid}/attachments/{id}.json");
					break ;
				case DELETE:
					endpoints.add("/api/v2/help_center/articles/attachments/{id}.json");
					endpoints.add("/api/v2/help_center/{locale}/articles/attachments/{id}.json");
					break ;
			}
		} else if (type.equalsIgnoreCase("customobjects")) {
			switch (op) {
				case SELECT:
					endpoints.add("/api/v2/custom_objects");
					// Custom object definitions are addressed by {key} rather than {id}.
					endpoints.add("/api/v2/custom_objects/{key}");
					break ;
				case INSERT:
					endpoints.add("/api/v2/custom_objects");
					break ;
				case UPDATE:
				case DELETE:
					endpoints.add("/api/v2/custom_objects/{key}");
					break ;
			}
		} else if (type.equalsIgnoreCase("customobjectfields")) {
			switch (op) {
				case SELECT:
					// Every field path sits under {parentkey}, the key of the owning custom
					// object.
					endpoints.add("/api/v2/custom_objects/{parentkey}/fields");
					endpoints.add("/api/v2/custom_objects/{parentkey}/fields/{id}");
					endpoints.add("/api/v2/custom_objects/{parentkey}/fields/{key}");
					break ;
				case INSERT:
					endpoints.add("/api/v2/custom_objects/{parentkey}/fields");
					break ;
				case UPDATE:
				case DELETE:
					endpoints.add("/api/v2/custom_objects/{parentkey}/fields/{id}"); // Accepts ID
					endpoints.add("/api/v2/custom_objects/{parentkey}/fields/{key}"); // Accepts key
					break ;
			}
		} else if (type.equalsIgnoreCase("legacycustomobjects")) {
			switch (op) {
				case SELECT:
					endpoints.add("/api/sunshine/objects/types");
					// Legacy object types are addressed by {objectname} under the same legacy
					// prefix as the LegacyCustomObject_ records branch.
					endpoints.add("/api/sunshine/objects/types/{objectname}");
					break ;
				case INSERT:
					endpoints.add("/api/sunshine/objects/types");
					break ;
				case UPDATE:
				case DELETE:
					endpoints.add("/api/sunshine/objects/types/{objectname}");
					break ;
			}
		} else if (type.equalsIgnoreCase("legacycustomobjectfield")) {
			switch (op) {
				case SELECT:
					// Only SELECT is handled, and it reuses the single-type path of
					// legacycustomobjects.
					endpoints.add("/api/sunshine/objects/types/{objectname}");
					break ;
			}
		} else if (type.equalsIgnoreCase("SlaPoliciesFilterAll") || type.equalsIgnoreCase("SlaPoliciesFilterAny") || type.equalsIgnoreCase("SlaPoliciesMetrics")) {
			// Get SLA policies
			endpoints.add("/api/v2/slas/policies");
			// These three derived SLA types ignore op and reuse the policy paths, with the single
			// form keyed by {slapolicyid} rather than {id}.
			endpoints.add("/api/v2/slas/policies/{slapolicyid}");
		} else if (type.equalsIgnoreCase("ViewsConditionsAll") || type.equalsIgnoreCase("ViewsConditionsAny")) {
			// The two view-condition types ignore op and use the views paths without the .json
			// suffix, with the single form keyed by {viewid}.
			endpoints.add("/api/v2/views");
			endpoints.add("/api/v2/views/{viewid}");
		} else if (type.equalsIgnoreCase("categories")) {
			switch (op) {
				case SELECT:
					// Each operation offers a locale-free form and a {locale} form, with the
					// locale-free one first.
					endpoints.add("/api/v2/help_center/categories");
					endpoints.add("/api/v2/help_center/categories/{id}");
					endpoints.add("/api/v2/help_center/{locale}/categories");
					endpoints.add("/api/v2/help_center/{locale}/categories/{id}");
					break ;
				case INSERT:
					endpoints.add("/api/v2/help_center/categories");
					endpoints.add("/api/v2/help_center/{locale}/categories");
					break ;
				case UPDATE:
				case DELETE:
					endpoints.add("/api/v2/help_center/categories/{id}");
					endpoints.add("/api/v2/help_center/{locale}/categories/{id}");
					break ;
			}
		} else if (type.equalsIgnoreCase("sections")) {
			switch (op) {
				case SELECT:
					// SELECT adds category-scoped list forms after the plain ones, and INSERT
					// always goes through a category.
					endpoints.add("/api/v2/help_center/sections");
					endpoints.add("/api/v2/help_center/sections/{id}");
					endpoints.add("/api/v2/help_center/{locale}/sections");
					endpoints.add("/api/v2/help_center/{locale}/sections/{id}");
					endpoints.add("/api/v2/help_center/categories/{categoryid}/sections");
					endpoints.add("/api/v2/help_center/{locale}/categories/{categoryid}/sections");
					break ;
				case INSERT:
					endpoints.add("/api/v2/help_center/categories/{categoryid}/sections");
					endpoints.add("/api/v2/help_center/{locale}/categories/{categoryid}/sections");
					break ;
				case UPDATE:
				case DELETE:
					endpoints.add("/api/v2/help_center/sections/{id}");
					endpoints.add("/api/v2/help_center/{locale}/sections/{id}");
					break ;
			}
		} else if (type.equalsIgnoreCase("sideconversations")) {
			switch (op) {
				case SELECT:
					endpoints.add("/api/v2/tickets/{ticketid}/side_conversations");
					endpoints.add("/api/v2/tickets/{ticketid}/side_conversations/{id}");
					break ;
				case INSERT:
					endpoints.add("/api/v2/tickets/{ticketid}/side_conversations");
					// INSERT also offers a reply path on an existing side conversation; DELETE is
					// not handled.
					endpoints.add("/api/v2/tickets/{ticketid}/side_conversations/{id}/reply");
					break ;
				case UPDATE:
					endpoints.add("/api/v2/tickets/{ticketid}/side_conversations/{id}");
					break ;
			}
		} else if (type.equalsIgnoreCase("sideconversationparticipants")) {
			// Participants ignore op and use the side conversation paths, with the single form
			// keyed by {sideconversationid}.
			endpoints.add("/api/v2/tickets/{ticketid}/side_conversations");
			endpoints.add("/api/v2/tickets/{ticketid}/side_conversations/{sideconversationid}");
		} else if (type.equalsIgnoreCase("sideconversationevents")) {
			endpoints.add("/api/v2/tickets/{ticketid}/side_conversations/{sideconversationid}/events");
		} else if (type.equalsIgnoreCase("SideConversationEventsMessage") || type.equalsIgnoreCase("SideConversationEventsMessageTo")) {
			// Both message event types share the events path with sideconversationevents above and
			// ignore op.
			endpoints.add("/api/v2/tickets/{ticketid}/side_conversations/{sideconversationid}/events");
		} else if (type.equalsIgnoreCase("triggercategories")) {
			switch (op) {
				case SELECT:
					endpoints.add("/api/v2/trigger_categories");
					endpoints.add("/api/v2/trigger_categories/{id}");
					break ;
				case INSERT:
					endpoints.add("/api/v2/trigger_categories");
					break ;
				case UPDATE:
				case DELETE:
					endpoints.add("/api/v2/trigger_categories/{id}");
					break ;
			}
		} else if (type.equalsIgnoreCase("satisfactionreasons")) {
			// Satisfaction reasons ignore op and offer a list form and a single form.
			endpoints.add("/api/v2/satisfaction_reasons");
			endpoints.add("/api/v2/satisfaction_reasons/{id}");
		} else if (type.equalsIgnoreCase("articlelabels")) {
			switch (op) {
				case SELECT:
					// There is no UPDATE case; DELETE offers the label alone and the label under
					// an article, with and without locale.
					endpoints.add("/api/v2/help_center/articles/labels");
					endpoints.add("/api/v2/help_center/articles/labels/{id}");
					endpoints.add("/api/v2/help_center/articles/{articleid}/labels");
					endpoints.add("/api/v2/help_center/{locale}/articles/{articleid}/labels");
					break ;
				case INSERT:
					endpoints.add("/api/v2/help_center/articles/{articleid}/labels");
					endpoints.add("/api/v2/help_center/{locale}/articles/{articleid}/labels");
					break ;
				case DELETE:
					endpoints.add("/api/v2/help_center/articles/labels/{id}");
					endpoints.add("/api/v2/help_center/articles/{articleid}/labels/{id}");
					endpoints.add("/api/v2/help_center/{locale}/articles/{articleid}/labels/{id}");
					break ;
			}
		} else if (type.equalsIgnoreCase("TicketSkips")) {
			switch (op) {
				case SELECT:
					// Reads offer one user's skips, one ticket's skips and all skips; INSERT posts
					// to the skips path without .json.
					endpoints.add("/api/v2/users/{userid}/skips");
					endpoints.add("/api/v2/tickets/{ticketid}/skips.json");
					endpoints.add("/api/v2/skips.json");
					break ;
				case INSERT:
					endpoints.add("/api/v2/skips");
					break ;
			}
		} else if (type.equalsIgnoreCase("TicketFieldsRelationshipFilterAll") || type.equalsIgnoreCase("TicketFieldsRelationshipFilterAny")) {
			endpoints.add("/api/v2/ticket_fields.json");
			endpoints.add("/api/v2/ticket_fields/{ticketfieldId}.json");
		} else if (type.equalsIgnoreCase("UserFieldsRelationshipFilterAll") || type.equalsIgnoreCase("UserFieldsRelationshipFilterAny")) {
			endpoints.add("/api/v2/user_fields.json");
			endpoints.add("/api/v2/user_fields/{userfieldid}.json");
		} else if (type.equalsIgnoreCase("OrganizationFieldsRelationshipFilterAll") || type.equalsIgnoreCase("OrganizationFieldsRelationshipFilterAny")) {
			endpoints.add("/api/v2/organization_fields.json");
			endpoints.add("/api/v2/organization_fields/{organizationfieldId}.json");
		} else if (type.equalsIgnoreCase("attributes")) {
			switch (op) {
				case SELECT:
					endpoints.add("/api/v2/routing/attributes");
					endpoints.add("/api/v2/routing/attributes/{id}");
					break ;
				case INSERT:
					endpoints.add("/api/v2/routing/attributes");
					break ;
				case UPDATE:
				case DELETE:
					endpoints.add("/api/v2/routing/attributes/{id}");
					break ;
			}
		} else if (type.equalsIgnoreCase("attributevalues")) {
			switch (op) {
				case SELECT:
					// Every value path sits under {attributeid}, so values are reached only
					// through their attribute.
					endpoints.add("/api/v2/routing/attributes/{attributeid}/values");
					endpoints.add("/api/v2/routing/attributes/{attributeid}/values/{id}");
					break ;
				case INSERT:
					endpoints.add("/api/v2/routing/attributes/{attributeid}/values");
					break ;
				case UPDATE:
				case DELETE:
					endpoints.add("/api/v2/routing/attributes/{attributeid}/values/{id}");
					break ;
			}
		} else if (type.equalsIgnoreCase("bookmarks")) {
			switch (op) {
				case SELECT:
				// SELECT and INSERT share the collection path through fall-through; UPDATE is not
				// handled.
				case INSERT:
					endpoints.add("/api/v2/bookmarks");
					break ;
				case DELETE:
					endpoints.add("/api/v2/bookmarks/{id}");
					break ;
			}
		} else if (type.equalsIgnoreCase("articleTranslations")) {
			switch (op) {
				case SELECT:
					// Translations are read and updated by {locale} under the article, but DELETE
					// uses a flat path by translation {id}; the category and section branches
					// below follow the same pattern.
					endpoints.add("/api/v2/help_center/articles/{articleid}/translations");
					endpoints.add("/api/v2/help_center/articles/{articleid}/translations/{locale}");
					break ;
				case INSERT:
					endpoints.add("/api/v2/help_center/articles/{articleid}/translations");
					break ;
				case UPDATE:
					endpoints.add("/api/v2/help_center/articles/{articleid}/translations/{locale}");
					break ;
				case DELETE:
					endpoints.add("/api/v2/help_center/translations/{id}");
					break ;
			}
		} else if (type.equalsIgnoreCase("categoryTranslations")) {
			switch (op) {
				case SELECT:
					endpoints.add("/api/v2/help_center/categories/{categoryid}/translations");
					endpoints.add("/api/v2/help_center/categories/{categoryid}/translations/{locale}");
					break ;
				case INSERT:
					endpoints.add("/api/v2/help_center/categories/{categoryid}/translations");
					break ;
				case UPDATE:
					endpoints.add("/api/v2/help_center/categories/{categoryid}/translations/{locale}");
					break ;
				case DELETE:
					endpoints.add("/api/v2/help_center/translations/{id}");
					break ;
			}
		} else if (type.equalsIgnoreCase("sectionTranslations")) {
			switch (op) {
				case SELECT:
					endpoints.add("/api/v2/help_center/sections/{sectionid}/translations");
					endpoints.add("/api/v2/help_center/sections/{sectionid}/translations/{locale}");
					break ;
				case INSERT:
					endpoints.add("/api/v2/help_center/sections/{sectionid}/translations");
					break ;
				case UPDATE:
					endpoints.add("/api/v2/help_center/sections/{sectionid}/translations/{locale}");
					break ;
				case DELETE:
					endpoints.add("/api/v2/help_center/translations/{id}");
					break ;
			}
		} else if (type.equalsIgnoreCase("contentsubscriptions")) {
			switch (op) {
				case SELECT:
					// SELECT covers one user's subscriptions plus list and single forms under
					// topics, posts, sections and articles; the section and article forms need
					// {locale}.
					endpoints.add("/api/v2/help_center/users/{userid}/subscriptions");
					endpoints.add("/api/v2/community/topics/{topicid}/subscriptions");
					endpoints.add("/api/v2/community/topics/{topicid}/subscriptions/{id}");
					endpoints.add("/api/v2/community/posts/{postid}/subscriptions");
					endpoints.add("/api/v2/community/posts/{postid}/subscriptions/{id}");
					endpoints.add("/api/v2/help_center/{locale}/sections/{sectionid}/subscriptions");
					endpoints.add("/api/v2/help_center/{locale}/sections/{sectionid}/subscriptions/{id}");
					endpoints.add("/api/v2/help_center/{locale}/articles/{articleid}/subscriptions");
					endpoints.add("/api/v2/help_center/{locale}/articles/{articleid}/subscriptions/{id}");
					break ;
				case INSERT:
					endpoints.add("/api/v2/community/topics/{topicid}/subscriptions");
					endpoints.add("/api/v2/community/posts/{postid}/subscriptions");
					endpoints.add("/api/v2/help_center/{locale}/sections/{sectionid}/subscriptions");
					endpoints.add("/api/v2/help_center/{locale}/articles/{articleid}/subscriptions");
					break ;
				case UPDATE:
					// UPDATE is offered for topic subscriptions only; the other three parents have
					// no update form.
					endpoints.add("/api/v2/community/topics/{topicid}/subscriptions/{id}");
					break ;
				case DELETE:
					endpoints.add("/api/v2/community/topics/{topicid}/subscriptions/{id}");
					endpoints.add("/api/v2/community/posts/{postid}/subscriptions/{id}");
					endpoints.add("/api/v2/help_center/{locale}/sections/{sectionid}/subscriptions/{id}");
					endpoints.add("/api/v2/help_center/{locale}/articles/{articleid}/subscriptions/{id}");
					break ;
			}
		} else if (type.equalsIgnoreCase("usersubscriptions")) {
			// User subscriptions have one path and ignore op.
			endpoints.add("/api/v2/help_center/users/{userid}/user_subscriptions");
		} else if (type.equalsIgnoreCase("usersegments")) {
			switch (op) {
				case SELECT:
					endpoints.add("/api/v2/help_center/user_segments");
					endpoints.add("/api/v2/help_center/user_segments/{id}");
					// The applicable form has no placeholder and sits between the single-segment
					// form and the per-user form.
					endpoints.add("/api/v2/help_center/user_segments/applicable");
					endpoints.add("/api/v2/help_center/users/{userid}/user_segments");
					break ;
				case INSERT:
					endpoints.add("/api/v2/help_center/user_segments");
					break ;
				case UPDATE:
				case DELETE:
					endpoints.add("/api/v2/help_center/user_segments/{id}");
					break ;
			}
		} else if (type.equalsIgnoreCase("managementpermissiongroups")) {
			switch (op) {
				case SELECT:
					endpoints.add("/api/v2/guide/permission_groups.json");
					endpoints.add("/api/v2/guide/permission_groups/{id}.json");
					break ;
				case INSERT:
					endpoints.add("/api/v2/guide/permission_groups.json");
					break ;
				case UPDATE:
				case DELETE:
					endpoints.add("/api/v2/guide/permission_groups/{id}.json");
					break ;
			}
		} else if (type.equalsIgnoreCase("votes")) {
			switch (op) {
				case SELECT:
					// Reads list votes of a user, an article, an article comment, a post and a
					// post comment; locale forms are offered for the article paths only.
					endpoints.add("/api/v2/help_center/users/{userid}/votes");
					endpoints.add("/api/v2/help_center/articles/{articleid}/votes");
					endpoints.add("/api/v2/help_center/{locale}/articles/{articleid}/votes");
					endpoints.add("/api/v2/help_center/articles/{articleid}/comments/{commentid}/votes");
					endpoints.add("/api/v2/help_center/{locale}/articles/{articleid}/comments/{commentid}/votes");
					endpoints.add("/api/v2/community/posts/{postid}/votes");
					endpoints.add("/api/v2/community/posts/{postid}/comments/{commentid}/votes");
					break ;
				case INSERT:
					// INSERT returns the path of the item being voted on, with no votes segment,
					// while DELETE uses a flat path by vote id.
					endpoints.add("/api/v2/help_center/articles/{articleid}");
					endpoints.add("/api/v2/help_center/{locale}/articles/{articleid}");
					endpoints.add("/api/v2/help_center/articles/{articleid}/comments/{commentid}");
					endpoints.add("/api/v2/help_center/{locale}/articles/{articleid}/comments/{commentid}");
					endpoints.add("/api/v2/community/posts/{postid}");
					endpoints.add("/api/v2/community/posts/{postid}/comments/{commentid}");
					break ;
				case DELETE:
					endpoints.add("/api/v2/help_center/votes/{id}");
					break ;
			}
		} else if (type.equalsIgnoreCase("contenttags")) {
			switch (op) {
				case SELECT:
					endpoints.add("/api/v2/guide/content_tags");
					endpoints.add("/api/v2/guide/content_tags/{id}");
					break ;
				case INSERT:
					endpoints.add("/api/v2/guide/content_tags");
					break ;
				case UPDATE:
				case DELETE:
					endpoints.add("/api/v2/guide/content_tags/{id}");
					break ;
			}
		} else if (type.equalsIgnoreCase("articlecomments")) {
			switch (op) {
				case SELECT:
					// SELECT lists the locale form before the locale-free one at each level;
					// INSERT offers only the locale form, while UPDATE and DELETE use only the
					// locale-free form.
					endpoints.add("/api/v2/help_center/{locale}/articles/{articleid}/comments");
					endpoints.add("/api/v2/help_center/articles/{articleid}/comments");
					endpoints.add("/api/v2/help_center/{locale}/articles/{articleid}/comments/{id}");
					endpoints.add("/api/v2/help_center/articles/{articleid}/comments/{id}");
					endpoints.add("/api/v2/help_center/users/{userid}/comments");
					break ;
				case INSERT:
					endpoints.add("/api/v2/help_center/{locale}/articles/{articleid}/comments");
					break ;
				case UPDATE:
				case DELETE:
					endpoints.add("/api/v2/help_center/articles/{articleid}/comments/{id}");
					break ;
			}
		} else if (type.equalsIgnoreCase("ticketrelatedinformation")) {
			// Related information, email CCs and user events each ignore op and have a single
			// path.
			endpoints.add("/api/v2/tickets/{ticketid}/related");
		} else if (type.equalsIgnoreCase("ticketemailccs")) {
			endpoints.add("/api/v2/tickets/{ticketid}/email_ccs");
		} else if (type.equalsIgnoreCase("userevents")) {
			endpoints.add("/api/v2/users/{userid}/events");
		} else if (type.equalsIgnoreCase("targets")) {
			switch (op) {
				case SELECT:
					endpoints.add("/api/v2/targets");
					endpoints.add("/api/v2/targets/{id}");
					break ;
				case INSERT:
					endpoints.add("/api/v2/targets");
					break ;
				case UPDATE:
				case DELETE:
					endpoints.add("/api/v2/targets/{id}");
					break ;
			}
		} else if (type.equalsIgnoreCase("targetfailures")) {
			// Target failures, access logs, audit logs and resource collections ignore op; access
			// logs offer no single-record form.
			endpoints.add("/api/v2/target_failures");
			endpoints.add("/api/v2/target_failures/{id}");
		} else if (type.equalsIgnoreCase("accesslogs")) {
			endpoints.add("/api/v2/access_logs");
		} else if (type.equalsIgnoreCase("auditlogs")) {
			endpoints.add("/api/v2/audit_logs");
			endpoints.add("/api/v2/audit_logs/{id}");
		} else if (type.equalsIgnoreCase("groupslapolicies")) {
			switch (op) {
				case SELECT:
					endpoints.add("/api/v2/group_slas/policies");
					endpoints.add("/api/v2/group_slas/policies/{id}");
					break ;
				case INSERT:
					endpoints.add("/api/v2/group_slas/policies");
					break ;
				case UPDATE:
				case DELETE:
					endpoints.add("/api/v2/group_slas/policies/{id}");
					break ;
			}
		} else if (type.equalsIgnoreCase("resourcecollections")) {
			endpoints.add("/api/v2/resource_collections");
			endpoints.add("/api/v2/resource_collections/{id}");
		} else if (type.equalsIgnoreCase("apps")) {
			// The "owned" parameter is consumed here and selects the owned apps endpoint
			if (requestPVs != null && requestPVs.containsKey("owned") && ConfigUtil.toBoolean(requestPVs.get("owned").getValue(), false)) {
				// The owned-apps path is chosen only when the owned key exists and
				// ConfigUtil.toBoolean reads its value as true, with false as the fallback.
				endpoints.add("/api/v2/apps/owned");
				// Removes owned from the caller's hashtable, so the map no longer holds it after
				// this call; when owned is absent or false, the map is left untouched.
				requestPVs.remove("owned");
			} else {
				// Without a true owned value, including when requestPVs is null, the list and
				// single-app forms are returned.
				endpoints.add("/api/v2/apps");
				endpoints.add("/api/v2/apps/{id}");
			}
		} else {
			// An unrecognised type still gives a one-element array holding an empty string, so
			// callers see a non-empty array whose only path is empty.
			endpoints.add("");
		}
		// toArray with a zero-length array returns a new String array sized to the list; for a
		// known type with an unhandled op, that array is empty.
		return endpoints.toArray(new String[0]);
	}

}
