/*
 * Builds a fixed catalogue of object definitions by appending one String array per table or view
 * to a list supplied by the caller. Each array starts with the object type, "TABLE" or "VIEW", and
 * continues as key/value pairs. The pairs are a title, a description, then "other:" options whose
 * values are the strings "true" or "false", or a plain word for searchType and bulkUrl. A static
 * two-level Hashtable sits alongside as class-wide state. The arrays hold no parsing logic, so a
 * reader pairs keys with values by walking each array from index 1 in steps of two.
 */
package MelbeVan;
import java.util.Hashtable;
import java.util.List;

/**
 * Every member is static, so the class works as a holder and no instance is needed to reach its
 * state.
 */
public class ZendeskTableDefinitions {

	/**
	 * A two-level map from String keys to inner String-to-String maps. Being static, it is shared
	 * by every caller in the same class loader. Hashtable synchronizes each method and throws
	 * NullPointerException on a null key or value, so an absent option cannot be stored as null
	 * and has to be left out of the inner map instead.
	 */
	private static Hashtable<String, Hashtable<String, String>> tableOptions = new Hashtable<String, Hashtable<String, String>>();

	// Each entry: object type, then alternating key/value pairs (title, description and "other:" options).
	private static void addTableDefinitions(List<String[]> tableMetaDataArray) {

		//table & views
		tableMetaDataArray.add(new String[] { "VIEW", "title", "AccessLogs", "desc", "Returns access logs, including request, response, and user details.",
				"other:supportCursorPagination", "true",
				"other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false" });
		// AccountSettings is the only TABLE whose single true capability is update. Every entry,
		// this one included, ends with the isInsertable, isUpdateable and isDeletable pairs in
		// that order, so the last six elements of any array are always those three flags.
		tableMetaDataArray.add(new String[] { "TABLE", "title", "AccountSettings", "desc", "Returns account settings, including branding, ticket, and collaboration preference details.",
				"other:isInsertable", "false", "other:isUpdateable", "true", "other:isDeletable", "false" });
		// Each call appends a new array through List.add and never checks for an existing title,
		// so running the method twice on one list yields every definition twice. The list passed
		// in must be non-null and modifiable. Otherwise the first add throws NullPointerException
		// or UnsupportedOperationException and the list is left empty.
		tableMetaDataArray.add(new String[] { "VIEW", "title", "ActivityStream", "desc", "Returns activity stream records, including ticket assignments, comments, and priority changes.",
				"other:supportCursorPagination", "true",
				"other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false" });
		// AllCustomers is one of three entries with searchType "user", alongside SuspendedUsers
		// and Users. This value is a word, not a boolean, so it has to be read as text rather than
		// as true or false.
		tableMetaDataArray.add(new String[] { "VIEW", "title", "AllCustomers", "desc", "Returns customer user records, including profile, role, and account preference details.",
				"other:searchType", "user",
				"other:supportCursorPagination", "true",
				"other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false" });
		// AppLocations and Apps carry no pagination key at all. Their arrays are therefore 11
		// elements long: the type, the title and desc pairs, and the three capability pairs.
		tableMetaDataArray.add(new String[] { "VIEW", "title", "AppLocations", "desc", "Returns app location records, including location name, product, and host application details.",
				"other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false" });
		// Checked entry by entry, every VIEW in this list ends with all three capability flags set
		// to "false", and every TABLE has at least one "true". The type word and the flags agree
		// across the whole list.
		tableMetaDataArray.add(new String[] { "VIEW", "title", "Apps", "desc", "Returns apps available in the Zendesk Marketplace, including rating, pricing, and organization details.",
				"other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false" });
		// isPaginationWithUrl appears on three entries only, ArticleAttachments, Articles and
		// TicketComments, and each time next to supportCursorPagination "true". ArticleAttachments
		// is also one of three TABLEs whose only true capability is delete, the others being
		// Sessions and SuspendedTickets.
		tableMetaDataArray.add(new String[] { "TABLE", "title", "ArticleAttachments", "desc", "Returns file attachments associated with help center articles, including file metadata and content details.",
				"other:supportCursorPagination", "true",
				"other:isPaginationWithUrl", "true",
				"other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "true" });
		// Worked length: the type plus six pairs (title, desc, one pagination flag, three
		// capability flags) gives 1 + 2 × 6 = 13 elements. Keys sit at odd indices 1 to 11 and
		// values at even indices 2 to 12.
		tableMetaDataArray.add(new String[] { "TABLE", "title", "ArticleComments", "desc", "Returns article comments, including comment body, author, locale, and vote details.",
				"other:supportCursorPagination", "true",
				"other:isInsertable", "true", "other:isUpdateable", "true", "other:isDeletable", "true" });
		// Insert and delete are true while update is false. Seven entries share this
		// add-and-remove-only pattern, among them Bookmarks, GroupMemberships,
		// OrganizationMemberships, OrganizationSubscriptions and Votes.
		tableMetaDataArray.add(new String[] { "TABLE", "title", "ArticleLabels", "desc", "Returns article labels used to categorize and organize help center articles.",
				"other:supportCursorPagination", "true",
				"other:isInsertable", "true", "other:isUpdateable", "false", "other:isDeletable", "true" });
		// Articles combines cursor pagination with isPaginationWithUrl and enables all three
		// capabilities. That is seven pairs after the type, 15 elements in all.
		tableMetaDataArray.add(new String[] { "TABLE", "title", "Articles", "desc", "Returns knowledge base articles, including content, locale, section, and permission details.",
				"other:supportCursorPagination", "true",
				"other:isPaginationWithUrl", "true",
				"other:isInsertable", "true", "other:isUpdateable", "true", "other:isDeletable", "true" });
		// ArticleTranslations, CategoryTranslations and SectionTranslations share one option set:
		// cursor pagination plus every capability.
		tableMetaDataArray.add(new String[] { "TABLE", "title", "ArticleTranslations", "desc", "Returns article translations, including title, body, locale, and draft status details.",
				"other:supportCursorPagination", "true",
				"other:isInsertable", "true", "other:isUpdateable", "true", "other:isDeletable", "true" });
		// Attachments has no pagination key, unlike ArticleAttachments, even though both describe
		// file records. Options are set per entry and never inherited from entries with similar
		// titles.
		tableMetaDataArray.add(new String[] { "VIEW", "title", "Attachments", "desc", "Returns ticket attachment records, including file details, content type, and download URL information.",
				"other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false" });
		// Attributes and AttributeValues have identical option sets, with no pagination key and
		// all three capabilities, so only their title and desc tell them apart.
		tableMetaDataArray.add(new String[] { "TABLE", "title", "Attributes", "desc", "Returns attribute records used for skill-based routing. An attribute refers to a skill type, and skill types are categories of skills.",
				"other:isInsertable", "true", "other:isUpdateable", "true", "other:isDeletable", "true" });
		// A desc value may run to several sentences and contain commas, apostrophes and
		// parentheses. It is still a single array element, so nothing in the format splits it.
		tableMetaDataArray.add(new String[] { "TABLE", "title", "AttributeValues", "desc", "Returns attribute values, where each value represents a skill associated with an agent that determines the agent's suitability to solve a ticket.",
				"other:isInsertable", "true", "other:isUpdateable", "true", "other:isDeletable", "true" });
		// AuditLogs has the same shape as AccessLogs: a VIEW with cursor pagination and no writes.
		tableMetaDataArray.add(new String[] { "VIEW", "title", "AuditLogs", "desc", "Returns audit log entries, including actor, source, and action details.",
				"other:supportCursorPagination", "true",
				"other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false" });
		// Automations is one of four entries with both update_many and destroy_many, alongside
		// Macros, Triggers and Views. It is also one of only two, with Triggers, that state
		// supportCursorPagination as "false" instead of leaving the key out. A missing key and a
		// "false" value are therefore two distinct cases in this data.
		tableMetaDataArray.add(new String[] { "TABLE", "title", "Automations", "desc", "Represents automations that trigger actions on tickets based on time-based conditions.",
				"other:update_many", "true", "other:destroy_many", "true",
				"other:supportCursorPagination", "false",
				"other:isInsertable", "true", "other:isUpdateable", "true", "other:isDeletable", "true" });
		// Bookmarks has no pagination key and no update. That makes it the shortest TABLE form, 11
		// elements, the same length as the plain views.
		tableMetaDataArray.add(new String[] { "TABLE", "title", "Bookmarks", "desc", "Returns bookmarks associated with tickets.",
				"other:isInsertable", "true", "other:isUpdateable", "false", "other:isDeletable", "true" });
		// Brands shows a common TABLE shape here: cursor pagination plus full insert, update and
		// delete, with no further options.
		tableMetaDataArray.add(new String[] { "TABLE", "title", "Brands", "desc", "Returns brands, including name, subdomain, Help Center state, and logo details.",
				"other:supportCursorPagination", "true",
				"other:isInsertable", "true", "other:isUpdateable", "true", "other:isDeletable", "true" });
		// Calls uses supportTimeBasedPagination instead of supportCursorPagination. Only Calls and
		// TicketEvents carry that key, and both pair it with isIncrementalAPISupportedTable
		// "true".
		tableMetaDataArray.add(new String[] { "VIEW", "title", "Calls", "desc", "Returns inbound and outbound call records from a Zendesk Talk instance, including agent, timing, and call quality details.",
				"other:supportTimeBasedPagination", "true",
				"other:isIncrementalAPISupportedTable", "true",
				"other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false" });
		// Categories and Sections match the translation entries: cursor pagination and every
		// capability.
		tableMetaDataArray.add(new String[] { "TABLE", "title", "Categories", "desc", "Represents categories used to organize sections and articles in the Help Center.",
				"other:supportCursorPagination", "true",
				"other:isInsertable", "true", "other:isUpdateable", "true", "other:isDeletable", "true" });
		// This option set is identical to ArticleTranslations and SectionTranslations. Changing
		// one leaves the others as they are.
		tableMetaDataArray.add(new String[] { "TABLE", "title", "CategoryTranslations", "desc", "Returns translations for help center categories, including title, body, locale, and status details.",
				"other:supportCursorPagination", "true",
				"other:isInsertable", "true", "other:isUpdateable", "true", "other:isDeletable", "true" });
		// Collaborators is a plain VIEW without pagination. The similarly named
		// Requests_Collaborators and Tickets_Collaborators are separate entries with their own
		// flags; the latter carries cursor pagination and supportsgetdeleted.
		tableMetaDataArray.add(new String[] { "VIEW", "title", "Collaborators", "desc", "Returns collaborators associated with tickets, including user profile, role, and contact details.",
				"other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false" });
		// The subscription entries differ from one another. ContentSubscriptions allows all three
		// writes, OrganizationSubscriptions only insert and delete, and UserSubscriptions is a
		// read-only VIEW.
		tableMetaDataArray.add(new String[] { "TABLE", "title", "ContentSubscriptions", "desc", "Returns content subscriptions, including subscriptions to sections, articles, community posts, and community topics.",
				"other:supportCursorPagination", "true",
				"other:isInsertable", "true", "other:isUpdateable", "true", "other:isDeletable", "true" });
		// ContentTags uses the common cursor-plus-all-capabilities TABLE shape.
		tableMetaDataArray.add(new String[] { "TABLE", "title", "ContentTags", "desc", "Represents content tags used for organizing and categorizing help center content.",
				"other:supportCursorPagination", "true",
				"other:isInsertable", "true", "other:isUpdateable", "true", "other:isDeletable", "true" });
		// CustomAgentRoles has no pagination key but allows every write. It is one of thirteen
		// TABLEs with that shape, among them Holidays, Schedules, SlaPolicies and TicketForms.
		tableMetaDataArray.add(new String[] { "TABLE", "title", "CustomAgentRoles", "desc", "Returns custom agent roles, including role configuration and permission details.",
				"other:isInsertable", "true", "other:isUpdateable", "true", "other:isDeletable", "true" });
		// CustomObjectFields enables cursor pagination, while CustomObjects just below has no
		// pagination key, although both allow every write.
		tableMetaDataArray.add(new String[] { "TABLE", "title", "CustomObjectFields", "desc", "Returns the fields available for a custom object, including field type, validation, and relationship details.",
				"other:supportCursorPagination", "true",
				"other:isInsertable", "true", "other:isUpdateable", "true", "other:isDeletable", "true" });
		tableMetaDataArray.add(new String[] { "TABLE", "title", "CustomObjects", "desc", "Represents the custom objects available in the account.",
				"other:isInsertable", "true", "other:isUpdateable", "true", "other:isDeletable", "true" });
		// CustomTicketStatuses and SideConversations are the two TABLEs that allow insert and
		// update but not delete.
		tableMetaDataArray.add(new String[] { "TABLE", "title", "CustomTicketStatuses", "desc", "Represents the custom ticket statuses available in the account.",
				"other:isInsertable", "true", "other:isUpdateable", "true", "other:isDeletable", "false" });
		// Seven entries carry searchType "ticket": DeletedTickets, the three ThisWeek views,
		// OpenTicketsAssignedToMe, Tickets and Tickets_SatisfactionRatings. All seven also enable
		// cursor pagination.
		tableMetaDataArray.add(new String[] { "VIEW", "title", "DeletedTickets", "desc", "Returns deleted tickets that are pending permanent deletion.",
				"other:searchType", "ticket",
				"other:supportCursorPagination", "true",
				"other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false" });
		// GroupMemberships and OrganizationMemberships are the only entries with a bulkUrl pair.
		// Each also has create_many, destroy_many and isBulkSupportedTable "true". The bulkUrl
		// value is a lower-case word joined by an underscore, not a boolean.
		tableMetaDataArray.add(new String[] { "TABLE", "title", "GroupMemberships", "desc", "Represents the group memberships that define which agents belong to which groups.",
				"other:supportCursorPagination", "true",
				"other:create_many", "true", "other:bulkUrl", "group_memberships", "other:destroy_many", "true", "other:isBulkSupportedTable", "true",
				"other:isInsertable", "true", "other:isUpdateable", "false", "other:isDeletable", "true" });
		// Groups is the only entry with searchType "group". Here the searchType pair comes after
		// supportCursorPagination, so the order of "other:" pairs varies. Only the type at index 0
		// and the title and desc pairs at indices 1 to 4 are fixed in every entry.
		tableMetaDataArray.add(new String[] { "TABLE", "title", "Groups", "desc", "Returns groups, including name, membership, and status details.",
				"other:supportCursorPagination", "true",
				"other:searchType", "group",
				"other:isInsertable", "true", "other:isUpdateable", "true", "other:isDeletable", "true" });
		// GroupSlaPolicies and SlaPolicies share the same option set. The three SlaPolicies views
		// further down are read-only and have no pagination key.
		tableMetaDataArray.add(new String[] { "TABLE", "title", "GroupSlaPolicies", "desc", "Returns group SLA policies, including filter conditions, position, and policy metric details.",
				"other:isInsertable", "true", "other:isUpdateable", "true", "other:isDeletable", "true" });
		// Holidays and Schedules have the same shape: no pagination key and every capability.
		tableMetaDataArray.add(new String[] { "TABLE", "title", "Holidays", "desc", "Returns holidays configured for schedules, including name and date range details.",
				"other:isInsertable", "true", "other:isUpdateable", "true", "other:isDeletable", "true" });
		// Another add-and-remove-only TABLE, this one with cursor pagination.
		tableMetaDataArray.add(new String[] { "TABLE", "title", "JiraLinks", "desc", "Returns links between Jira issues and Zendesk tickets.",
				"other:supportCursorPagination", "true",
				"other:isInsertable", "true", "other:isUpdateable", "false", "other:isDeletable", "true" });
		// JobStatus is a read-only VIEW with cursor pagination. The desc's one-hour window is text
		// only; no option here encodes it.
		tableMetaDataArray.add(new String[] { "VIEW", "title", "JobStatus", "desc", "Returns job status records for background jobs, such as bulk ticket updates. Job status data is available for one hour after a job is created.",
				"other:supportCursorPagination", "true",
				"other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false" });
		// The title is singular while the neighbouring table's title is plural. Titles are stored
		// exactly as written, so any match on this entry has to use this spelling.
		tableMetaDataArray.add(new String[] { "VIEW", "title", "LegacyCustomObjectField", "desc", "Returns the attributes of a legacy custom object property.",
				"other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false" });
		// LegacyCustomObjects allows every write and has no pagination key, unlike the read-only
		// view above it.
		tableMetaDataArray.add(new String[] { "TABLE", "title", "LegacyCustomObjects", "desc", "Returns legacy custom objects, including creation, update, and identifier details.",
				"other:isInsertable", "true", "other:isUpdateable", "true", "other:isDeletable", "true" });
		// Locales is a plain read-only VIEW: title, desc and three "false" flags.
		tableMetaDataArray.add(new String[] { "VIEW", "title", "Locales", "desc", "Returns available locales, including identifier, name, and URL details.",
				"other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false" });
		// Macros has update_many and destroy_many like Automations and Triggers. Unlike them, it
		// sets supportCursorPagination to "true", as Views does.
		tableMetaDataArray.add(new String[] { "TABLE", "title", "Macros", "desc", "Returns macros used to automate ticket updates, including action, access, and restriction details.",
				"other:update_many", "true", "other:destroy_many", "true",
				"other:supportCursorPagination", "true",
				"other:isInsertable", "true", "other:isUpdateable", "true", "other:isDeletable", "true" });
		// ManagementPermissionGroups has the longest desc here but an ordinary option set: no
		// pagination key and every capability.
		tableMetaDataArray.add(new String[] { "TABLE", "title", "ManagementPermissionGroups", "desc", "Returns management permission groups, which define which agents can create, update, archive, and publish articles. Each group consists of a set of privileges mapped to user segments, and agents receive the privileges associated with their user segments.",
				"other:isInsertable", "true", "other:isUpdateable", "true", "other:isDeletable", "true" });
		// A read-only VIEW without any pagination key.
		tableMetaDataArray.add(new String[] { "VIEW", "title", "MonitoredTwitterHandles", "desc", "Returns monitored Twitter handles, including screen name, profile, and reply permission details.",
				"other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false" });
		// The three ThisWeek views and OpenTicketsAssignedToMe share one option set: searchType
		// "ticket", cursor pagination and no writes.
		tableMetaDataArray.add(new String[] { "VIEW", "title", "NegativelyRatedTicketsThisWeek", "desc", "Returns tickets that received negative satisfaction ratings in the current week.",
				"other:searchType", "ticket",
				"other:supportCursorPagination", "true",
				"other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false" });
		// Same option set as the ThisWeek views around it.
		tableMetaDataArray.add(new String[] { "VIEW", "title", "OpenTicketsAssignedToMe", "desc", "Returns open tickets assigned to the authenticated account.",
				"other:searchType", "ticket",
				"other:supportCursorPagination", "true",
				"other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false" });
		// OrganizationFields, TicketFields and UserFields each have cursor pagination and every
		// capability. Each is followed by a read-only RelationshipFilterAll and
		// RelationshipFilterAny pair of views without pagination.
		tableMetaDataArray.add(new String[] { "TABLE", "title", "OrganizationFields", "desc", "Returns organization fields, including key, type, title, and custom field option details.",
				"other:supportCursorPagination", "true",
				"other:isInsertable", "true", "other:isUpdateable", "true", "other:isDeletable", "true" });
		// The All view is listed before its Any counterpart, as in the TicketFields, UserFields,
		// SlaPolicies and ViewsConditions pairs.
		tableMetaDataArray.add(new String[] { "VIEW", "title", "OrganizationFieldsRelationshipFilterAll", "desc", "Returns the relationship filter entries using a logical AND condition for organization fields.",
				"other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false" });
		tableMetaDataArray.add(new String[] { "VIEW", "title", "OrganizationFieldsRelationshipFilterAny", "desc", "Returns the relationship filter entries using a logical OR condition for organization fields.",
				"other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false" });
		// This entry mirrors GroupMemberships pair for pair; only the title, desc and bulkUrl
		// value differ.
		tableMetaDataArray.add(new String[] { "TABLE", "title", "OrganizationMemberships", "desc", "Returns organization memberships, including user and organization association details.",
				"other:supportCursorPagination", "true",
				"other:create_many", "true", "other:bulkUrl", "organization_memberships", "other:destroy_many", "true", "other:isBulkSupportedTable", "true",
				"other:isInsertable", "true", "other:isUpdateable", "false", "other:isDeletable", "true" });
		// Organizations, Tickets and Users are the only entries with isinternal "true". Each also
		// has a searchType, cursor pagination and isBulkSupportedTable, and none carries bulkUrl.
		// The isinternal key, like supportsgetdeleted, is written all in lower case, unlike the
		// camel-case flags. Because keys are plain strings, this exact spelling is what must be
		// used to match them. This array has nine pairs, 19 elements.
		tableMetaDataArray.add(new String[] { "TABLE", "title", "Organizations", "desc", "Create, delete, update, and query Organizations in Zendesk.",
				"other:searchType", "organization",
				"other:isinternal", "true",
				"other:supportCursorPagination", "true",
				"other:isBulkSupportedTable", "true",
				"other:isInsertable", "true", "other:isUpdateable", "true", "other:isDeletable", "true" });
		// OrganizationSubscriptions allows insert and delete but not update.
		tableMetaDataArray.add(new String[] { "TABLE", "title", "OrganizationSubscriptions", "desc", "Returns organization subscriptions, including user and organization association details.",
				"other:supportCursorPagination", "true",
				"other:isInsertable", "true", "other:isUpdateable", "false", "other:isDeletable", "true" });
		// Same option set as NegativelyRatedTicketsThisWeek.
		tableMetaDataArray.add(new String[] { "VIEW", "title", "PositivelyRatedTicketsThisWeek", "desc", "Returns tickets that received positive satisfaction ratings during the current week.",
				"other:searchType", "ticket",
				"other:supportCursorPagination", "true",
				"other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false" });
		// PostComments and Posts both use cursor pagination with every capability.
		tableMetaDataArray.add(new String[] { "TABLE", "title", "PostComments", "desc", "Retrieves, creates, updates, and deletes comments on community posts.",
				"other:supportCursorPagination", "true",
				"other:isInsertable", "true", "other:isUpdateable", "true", "other:isDeletable", "true" });
		tableMetaDataArray.add(new String[] { "TABLE", "title", "Posts", "desc", "Represents community posts, including authoring, status, and topic details.",
				"other:supportCursorPagination", "true",
				"other:isInsertable", "true", "other:isUpdateable", "true", "other:isDeletable", "true" });
		// Requests is a read-only VIEW with cursor pagination. Requests_Collaborators below has no
		// pagination key.
		tableMetaDataArray.add(new String[] { "VIEW", "title", "Requests", "desc", "Returns end-user requests submitted as tickets, including subject, status, priority, and assignment details.",
				"other:supportCursorPagination", "true",
				"other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false" });
		tableMetaDataArray.add(new String[] { "VIEW", "title", "Requests_Collaborators", "desc", "Returns the Ids of collaborators who are currently CC'd on a request.",
				"other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false" });
		// ResourceCollections is a plain read-only VIEW.
		tableMetaDataArray.add(new String[] { "VIEW", "title", "ResourceCollections", "desc", "Returns resource collections, including resource metadata details.",
				"other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false" });
		// SatisfactionRatings is one of three insert-only TABLEs, with TicketComments and
		// TicketSkips. All three use cursor pagination.
		tableMetaDataArray.add(new String[] { "TABLE", "title", "SatisfactionRatings", "desc", "Returns satisfaction ratings submitted for resolved tickets.",
				"other:supportCursorPagination", "true",
				"other:isInsertable", "true", "other:isUpdateable", "false", "other:isDeletable", "false" });
		// SatisfactionReasons is a read-only VIEW without pagination, unlike the
		// SatisfactionRatings table above it.
		tableMetaDataArray.add(new String[] { "VIEW", "title", "SatisfactionReasons", "desc", "Returns reasons for bad satisfaction ratings submitted by ticket requesters.",
				"other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false" });
		tableMetaDataArray.add(new String[] { "TABLE", "title", "Schedules", "desc", "Returns business hour schedules, including name, time zone, and interval details.",
				"other:isInsertable", "true", "other:isUpdateable", "true", "other:isDeletable", "true" });
		// Sections has the same options as Categories.
		tableMetaDataArray.add(new String[] { "TABLE", "title", "Sections", "desc", "Returns Help Center sections, including category, locale, and sorting details.",
				"other:supportCursorPagination", "true",
				"other:isInsertable", "true", "other:isUpdateable", "true", "other:isDeletable", "true" });
		tableMetaDataArray.add(new String[] { "TABLE", "title", "SectionTranslations", "desc", "Returns translations for Help Center sections, including locale, title, body, and draft status details.",
				"other:supportCursorPagination", "true",
				"other:isInsertable", "true", "other:isUpdateable", "true", "other:isDeletable", "true" });
		// Sessions allows delete only and uses cursor pagination.
		tableMetaDataArray.add(new String[] { "TABLE", "title", "Sessions", "desc", "Returns active user sessions, including session authentication and last activity details.",
				"other:supportCursorPagination", "true",
				"other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "true" });
		// SharingAgreements is a writable TABLE without pagination, while
		// Tickets_SharingAgreements further down is a read-only VIEW with cursor pagination.
		tableMetaDataArray.add(new String[] { "TABLE", "title", "SharingAgreements", "desc", "Represents sharing agreements with other Zendesk accounts.",
				"other:isInsertable", "true", "other:isUpdateable", "true", "other:isDeletable", "true" });
		// Four read-only views without pagination, SideConversationEvents,
		// SideConversationEventsMessage, SideConversationEventsMessageTo and
		// SideConversationParticipants, precede the SideConversations table.
		tableMetaDataArray.add(new String[] { "VIEW", "title", "SideConversationEvents", "desc", "Returns side conversation events for tickets, where the messages that make up a side conversation are recorded as events.",
				"other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false" });
		tableMetaDataArray.add(new String[] { "VIEW", "title", "SideConversationEventsMessage", "desc", "Returns the message details for side conversation events.",
				"other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false" });
		tableMetaDataArray.add(new String[] { "VIEW", "title", "SideConversationEventsMessageTo", "desc", "Returns the list of participants the message was sent to.",
				"other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false" });
		tableMetaDataArray.add(new String[] { "VIEW", "title", "SideConversationParticipants", "desc", "Returns side conversation participants, including user, email, and messaging platform details.",
				"other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false" });
		// SideConversations allows insert and update but not delete, the same as
		// CustomTicketStatuses.
		tableMetaDataArray.add(new String[] { "TABLE", "title", "SideConversations", "desc", "Returns side conversations on a ticket, including subject, state, participant, and timeline details.",
				"other:isInsertable", "true", "other:isUpdateable", "true", "other:isDeletable", "false" });
		tableMetaDataArray.add(new String[] { "TABLE", "title", "SlaPolicies", "desc", "Returns SLA policies, including filter conditions and policy metric details.",
				"other:isInsertable", "true", "other:isUpdateable", "true", "other:isDeletable", "true" });
		// SlaPoliciesFilterAll, SlaPoliciesFilterAny and SlaPoliciesMetrics are all plain
		// read-only views.
		tableMetaDataArray.add(new String[] { "VIEW", "title", "SlaPoliciesFilterAll", "desc", "Returns SLA policy filter conditions where all conditions must be met (logical AND).",
				"other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false" });
		tableMetaDataArray.add(new String[] { "VIEW", "title", "SlaPoliciesFilterAny", "desc", "Returns SLA policy filter conditions where at least one condition must be met (logical OR).",
				"other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false" });
		tableMetaDataArray.add(new String[] { "VIEW", "title", "SlaPoliciesMetrics", "desc", "Returns SLA policy metric targets for each priority level, describing the time-based targets measured in business or calendar hours.",
				"other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false" });
		// SupportAddresses uses cursor pagination with every capability.
		tableMetaDataArray.add(new String[] { "TABLE", "title", "SupportAddresses", "desc", "Returns support addresses used for receiving and sending email in Zendesk Support.",
				"other:supportCursorPagination", "true",
				"other:isInsertable", "true", "other:isUpdateable", "true", "other:isDeletable", "true" });
		// SuspendedTickets is a delete-only TABLE. SuspendedUsers just below is a read-only VIEW
		// with searchType "user".
		tableMetaDataArray.add(new String[] { "TABLE", "title", "SuspendedTickets", "desc", "Returns tickets that have been suspended and are pending review or deletion.",
				"other:supportCursorPagination", "true",
				"other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "true" });
		tableMetaDataArray.add(new String[] { "VIEW", "title", "SuspendedUsers", "desc", "Returns users who have been suspended and are unable to sign in or submit tickets.",
				"other:searchType", "user",
				"other:supportCursorPagination", "true",
				"other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false" });
		// TargetFailures is read-only, while Targets allows every write; neither has a pagination
		// key.
		tableMetaDataArray.add(new String[] { "VIEW", "title", "TargetFailures", "desc", "Returns target failures, including HTTP status codes, failure counts, and raw request and response details.",
				"other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false" });
		tableMetaDataArray.add(new String[] { "TABLE", "title", "Targets", "desc", "Returns targets, including type, title, activation status, and contact details.",
				"other:isInsertable", "true", "other:isUpdateable", "true", "other:isDeletable", "true" });
		// supportsgetdeleted "true" appears on thirteen entries, from TicketAudits through the
		// seven Tickets_ views; Tickets itself lacks it. Twelve of the thirteen pair it with
		// cursor pagination. The exception is TicketEvents, which uses time-based pagination.
		tableMetaDataArray.add(new String[] { "VIEW", "title", "TicketAudits", "desc", "Returns ticket audits, including audit events, metadata, and channel source details.",
				"other:supportCursorPagination", "true", "other:supportsgetdeleted", "true",
				"other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false" });
		// TicketComments has eight pairs (title, desc, cursor, supportsgetdeleted,
		// isPaginationWithUrl and three capabilities), 17 elements in all. It allows insert only.
		tableMetaDataArray.add(new String[] { "TABLE", "title", "TicketComments", "desc", "Returns comments belonging to a specified ticket, including comment body, author, channel, and metadata details.",
				"other:supportCursorPagination", "true", "other:supportsgetdeleted", "true",
				"other:isPaginationWithUrl", "true",
				"other:isInsertable", "true", "other:isUpdateable", "false", "other:isDeletable", "false" });
		// TicketEmailCCs is a plain read-only VIEW.
		tableMetaDataArray.add(new String[] { "VIEW", "title", "TicketEmailCCs", "desc", "Returns users CC'd on a specified ticket, including user Id and name details.",
				"other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false" });
		// TicketEvents is the only entry with both supportTimeBasedPagination and
		// supportsgetdeleted.
		tableMetaDataArray.add(new String[] { "VIEW", "title", "TicketEvents", "desc", "Returns ticket events, including child events, updater, and metadata details.",
				"other:supportTimeBasedPagination", "true",
				"other:isIncrementalAPISupportedTable", "true", "other:supportsgetdeleted", "true",
				"other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false" });
		// TicketFields uses the common cursor-plus-all-capabilities TABLE shape.
		tableMetaDataArray.add(new String[] { "TABLE", "title", "TicketFields", "desc", "Returns ticket fields, including field type, display, and configuration details.",
				"other:supportCursorPagination", "true",
				"other:isInsertable", "true", "other:isUpdateable", "true", "other:isDeletable", "true" });
		tableMetaDataArray.add(new String[] { "VIEW", "title", "TicketFieldsRelationshipFilterAll", "desc", "Returns ticket field relationship filter conditions joined with logical AND.",
				"other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false" });
		tableMetaDataArray.add(new String[] { "VIEW", "title", "TicketFieldsRelationshipFilterAny", "desc", "Returns ticket field relationship filter conditions joined with logical OR.",
				"other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false" });
		// TicketForms allows every write with no pagination key.
		tableMetaDataArray.add(new String[] { "TABLE", "title", "TicketForms", "desc", "Provides ticket form definitions used to structure and organize ticket fields for agents and end users.",
				"other:isInsertable", "true", "other:isUpdateable", "true", "other:isDeletable", "true" });
		// TicketMetricEvents is a read-only VIEW with cursor pagination and supportsgetdeleted.
		tableMetaDataArray.add(new String[] { "VIEW", "title", "TicketMetricEvents", "desc", "Provides ticket metric events that track timing milestones and SLA activity for tickets.",
				"other:supportCursorPagination", "true", "other:supportsgetdeleted", "true",
				"other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false" });
		// Four entries carry isIncrementalAPISupportedTable: Calls, TicketEvents, TicketMetrics
		// and Tickets. Only TicketMetrics and Tickets pair it with cursor pagination rather than
		// time-based pagination.
		tableMetaDataArray.add(new String[] { "VIEW", "title", "TicketMetrics", "desc", "Provides performance metrics for tickets, including timing, assignment, and resolution details.",
				"other:supportCursorPagination", "true", "other:supportsgetdeleted", "true",
				"other:isIncrementalAPISupportedTable", "true",
				"other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false" });
		// TicketRelatedInformation is a plain read-only VIEW.
		tableMetaDataArray.add(new String[] { "VIEW", "title", "TicketRelatedInformation", "desc", "Returns related information for a ticket, including linked issues, follow-up sources, and incident details.",
				"other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false" });
		// Tickets has ten pairs: title, desc, searchType, isinternal, cursor, incremental, bulk
		// and three capabilities. That makes 21 elements, as long as the GroupMemberships and
		// OrganizationMemberships arrays.
		tableMetaDataArray.add(new String[] { "TABLE", "title", "Tickets", "desc", "Create, update, delete, and query Tickets.",
				"other:searchType", "ticket",
				"other:isinternal", "true",
				"other:supportCursorPagination", "true",
				"other:isIncrementalAPISupportedTable", "true",
				"other:isBulkSupportedTable", "true",
				"other:isInsertable", "true", "other:isUpdateable", "true", "other:isDeletable", "true" });
		// TicketSkips is insert-only with cursor pagination and supportsgetdeleted.
		tableMetaDataArray.add(new String[] { "TABLE", "title", "TicketSkips", "desc", "Returns ticket skips, which are records of when an agent skips over a ticket without responding to the end user. Skips are typically recorded while a play-only agent is in Guided mode.",
				"other:supportCursorPagination", "true", "other:supportsgetdeleted", "true",
				"other:isInsertable", "true", "other:isUpdateable", "false", "other:isDeletable", "false" });
		// Seven Tickets_ views share cursor pagination and supportsgetdeleted with no writes. Only
		// Tickets_SatisfactionRatings adds a searchType.
		tableMetaDataArray.add(new String[] { "VIEW", "title", "Tickets_Collaborators", "desc", "Returns the collaborator Ids of users currently copied (CC'd) on a ticket.",
				"other:supportCursorPagination", "true", "other:supportsgetdeleted", "true",
				"other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false" });
		tableMetaDataArray.add(new String[] { "VIEW", "title", "Tickets_Followers", "desc", "Returns the Ids of agents currently following a ticket.",
				"other:supportCursorPagination", "true", "other:supportsgetdeleted", "true",
				"other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false" });
		tableMetaDataArray.add(new String[] { "VIEW", "title", "Tickets_Followups", "desc", "Returns the Ids of followup tickets created from a closed ticket.",
				"other:supportCursorPagination", "true", "other:supportsgetdeleted", "true",
				"other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false" });
		// The searchType pair sits first among the "other:" options here, before the pagination
		// flags.
		tableMetaDataArray.add(new String[] { "VIEW", "title", "Tickets_SatisfactionRatings", "desc", "Returns the satisfaction rating or satisfaction state of a ticket.",
				"other:searchType", "ticket",
				"other:supportCursorPagination", "true", "other:supportsgetdeleted", "true",
				"other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false" });
		tableMetaDataArray.add(new String[] { "VIEW", "title", "Tickets_SharingAgreements", "desc", "Returns the sharing agreements associated with a ticket.",
				"other:supportCursorPagination", "true", "other:supportsgetdeleted", "true",
				"other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false" });
		tableMetaDataArray.add(new String[] { "VIEW", "title", "Tickets_Tags", "desc", "Returns the tags applied to a ticket.",
				"other:supportCursorPagination", "true", "other:supportsgetdeleted", "true",
				"other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false" });
		// Same option set as the other Tickets_ views except Tickets_SatisfactionRatings.
		tableMetaDataArray.add(new String[] { "VIEW", "title", "Tickets_Viasources", "desc", "Returns the via source details for a ticket.",
				"other:supportCursorPagination", "true", "other:supportsgetdeleted", "true",
				"other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false" });
		// Topics and TriggerCategories use the common cursor-plus-all-capabilities TABLE shape.
		tableMetaDataArray.add(new String[] { "TABLE", "title", "Topics", "desc", "Provides topics used for categorizing and grouping content in the community.",
				"other:supportCursorPagination", "true",
				"other:isInsertable", "true", "other:isUpdateable", "true", "other:isDeletable", "true" });
		tableMetaDataArray.add(new String[] { "TABLE", "title", "TriggerCategories", "desc", "Returns trigger categories used to organize and group triggers.",
				"other:supportCursorPagination", "true",
				"other:isInsertable", "true", "other:isUpdateable", "true", "other:isDeletable", "true" });
		// Triggers matches Automations exactly: update_many, destroy_many, supportCursorPagination
		// stated as "false", and every capability.
		tableMetaDataArray.add(new String[] { "TABLE", "title", "Triggers", "desc", "Returns triggers used to automatically perform actions when specified conditions are met.",
				"other:update_many", "true", "other:destroy_many", "true",
				"other:supportCursorPagination", "false",
				"other:isInsertable", "true", "other:isUpdateable", "true", "other:isDeletable", "true" });
		// UserEvents is a read-only VIEW with cursor pagination.
		tableMetaDataArray.add(new String[] { "VIEW", "title", "UserEvents", "desc", "Returns events for a given user.",
				"other:supportCursorPagination", "true",
				"other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false" });
		tableMetaDataArray.add(new String[] { "TABLE", "title", "UserFields", "desc", "Returns user fields, including custom field type, validation, and relationship filter details.",
				"other:supportCursorPagination", "true",
				"other:isInsertable", "true", "other:isUpdateable", "true", "other:isDeletable", "true" });
		// The AND-logic view is listed before the OR-logic view, as in the other filter pairs.
		tableMetaDataArray.add(new String[] { "VIEW", "title", "UserFieldsRelationshipFilterAll", "desc", "Returns the relationship filter conditions (AND logic) for user fields.",
				"other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false" });
		tableMetaDataArray.add(new String[] { "VIEW", "title", "UserFieldsRelationshipFilterAny", "desc", "Returns the relationship filter conditions (OR logic) for user fields.",
				"other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false" });
		// UserIdentities uses cursor pagination with every capability.
		tableMetaDataArray.add(new String[] { "TABLE", "title", "UserIdentities", "desc", "Represents the identities associated with users, such as email addresses, phone numbers, and social accounts.",
				"other:supportCursorPagination", "true",
				"other:isInsertable", "true", "other:isUpdateable", "true", "other:isDeletable", "true" });
		// UserRelatedInformation is a plain read-only VIEW, like TicketRelatedInformation.
		tableMetaDataArray.add(new String[] { "VIEW", "title", "UserRelatedInformation", "desc", "Returns counts of tickets, subscriptions, and other items associated with a user.",
				"other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false" });
		// UserSegments uses cursor pagination with every capability.
		tableMetaDataArray.add(new String[] { "TABLE", "title", "UserSegments", "desc", "Represents user segments that define who can view the content of a section or topic.",
				"other:supportCursorPagination", "true",
				"other:isInsertable", "true", "other:isUpdateable", "true", "other:isDeletable", "true" });
		// Users has the same option set as Organizations, differing only in its searchType value
		// "user".
		tableMetaDataArray.add(new String[] { "TABLE", "title", "Users", "desc", "Create, update, delete, and query Users in Zendesk.",
				"other:searchType", "user",
				"other:isinternal", "true",
				"other:supportCursorPagination", "true",
				"other:isBulkSupportedTable", "true",
				"other:isInsertable", "true", "other:isUpdateable", "true", "other:isDeletable", "true" });
		// UserSubscriptions is a read-only VIEW with cursor pagination.
		tableMetaDataArray.add(new String[] { "VIEW", "title", "UserSubscriptions", "desc", "Returns the follow subscriptions between users.",
				"other:supportCursorPagination", "true",
				"other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false" });
		// Views has update_many, destroy_many and cursor pagination, the same as Macros.
		tableMetaDataArray.add(new String[] { "TABLE", "title", "Views", "desc", "Represents the views used to organize and display tickets based on defined conditions.",
				"other:update_many", "true", "other:destroy_many", "true",
				"other:supportCursorPagination", "true",
				"other:isInsertable", "true", "other:isUpdateable", "true", "other:isDeletable", "true" });
		// ViewsConditionsAll and ViewsConditionsAny are plain read-only views.
		tableMetaDataArray.add(new String[] { "VIEW", "title", "ViewsConditionsAll", "desc", "Query Views Conditions with Logical AND.",
				"other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false" });
		tableMetaDataArray.add(new String[] { "VIEW", "title", "ViewsConditionsAny", "desc", "Query Views Conditions with Logical OR.",
				"other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false" });
		// Votes allows insert and delete but not update.
		tableMetaDataArray.add(new String[] { "TABLE", "title", "Votes", "desc", "Represents the positive and negative votes cast by users on articles, article comments, posts, and post comments.",
				"other:supportCursorPagination", "true",
				"other:isInsertable", "true", "other:isUpdateable", "false", "other:isDeletable", "true" });
		// The last entry is another ThisWeek view with searchType "ticket". After it the method
		// returns, having only appended to the list it was given.
		tableMetaDataArray.add(new String[] { "VIEW", "title", "YourSolvedTicketsThisWeek", "desc", "Returns the current user's solved tickets for the current week.",
				"other:searchType", "ticket",
				"other:supportCursorPagination", "true",
				"other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false" });

	}

}
