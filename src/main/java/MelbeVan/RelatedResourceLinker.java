/*
 * Maps a resource name to the parent links that must be read first to reach that resource,
 * matching names case-insensitively. The constructor turns on linkParents for the inherited
 * provider. getParentLinks tests the name against a fixed chain of cases, each adding at most one
 * link. Several cases skip the link when the inherited criteria already hold the key that the link
 * would supply. Unknown names, and names whose condition fails, yield an empty list rather than
 * null.
 */
package MelbeVan;

import java.util.ArrayList;

/**
 * This class supplies the parent tables that related resources are read through.
 *
 */

public class RelatedResourceLinker extends ParentLinkProvider {

    /**
     * Constructor for the RelatedResourceLinker class
     *
     * @param model
     *            The reference to the model
     * @param config
     *            The configuration settings
     */
    public RelatedResourceLinker(Configurable model, ConnectorSettings config)  {
        super(model, config);
        this.linkParents = true;
    }

    /**
     * Returns the parent links needed to read the given resource.
     *
     * @param resourceName
     *            The name of the resource
     * @return The parent links for the resource, empty if none apply
     * @throws ApiException
     *             on failure
     */
    @Override
    public ArrayList<ParentLinkProvider.ParentLink> getParentLinks(String resourceName) throws ApiException {

        ArrayList<ParentLinkProvider.ParentLink> relatedResourceFormats = new ArrayList<ParentLinkProvider.ParentLink>();

        // For ticketcomments, a ticketid criterion suppresses the link; without one, the link
        // joins TicketId to Tickets.ID and passes UpdatedAt in the extra array.
        if ((ConfigUtil.equalsIgnoreCase(resourceName, "ticketcomments"))
                 && !(criteria.has("ticketid"))) {
            relatedResourceFormats.add(new ParentLinkProvider.ParentLink("TicketId", "Tickets", "ID",
                    new String[] {"UpdatedAt"}));
        } else if ((ConfigUtil.equalsIgnoreCase(resourceName, "ticketaudits"))
                && !(criteria.has("ticketid"))) {
        	// Ticket audits get the ticket link only when UseBulkTicketAuditsRetrieval is false,
        	// which is its default; when the setting is true the list stays empty.
        	if (!config.getBoolean("UseBulkTicketAuditsRetrieval", false)) {
            	relatedResourceFormats.add(new ParentLinkProvider.ParentLink("TicketId", "Tickets", "ID",
            			new String[] {"UpdatedAt"}));
            }
        } else if (ConfigUtil.equalsIgnoreCase(resourceName,
                "holidays")) {
            // Holidays always get the schedule link, whatever the criteria hold.
            relatedResourceFormats.add(new ParentLinkProvider.ParentLink("ScheduleId", "Schedules",
                    "ID"));
        } else if ((ConfigUtil.equalsIgnoreCase(resourceName, "userrelatedinformation"))) {
            relatedResourceFormats
                    .add(new ParentLinkProvider.ParentLink("UserId", "Users", "ID"));
        } else if ((ConfigUtil.equalsIgnoreCase(resourceName, "collaborators"))
                && !(criteria.has("ticketid"))) {
        	relatedResourceFormats.add(new ParentLinkProvider.ParentLink("TicketId", "Tickets", "ID",
                    new String[] {"UpdatedAt"}));
        } else if ((ConfigUtil.equalsIgnoreCase(resourceName, "ArticleAttachments"))
                && !(criteria.has("id"))) {
        	relatedResourceFormats.add(new ParentLinkProvider.ParentLink("ArticleId", "Articles",
                    "ID"));
        } else if ((ConfigUtil.equalsIgnoreCase(resourceName, "Attachments"))
                && !(criteria.has("ticketid")) && !(criteria.has("attachmentid"))) {
            // Attachments are linked to tickets only when neither ticketid nor attachmentid is in
            // the criteria; either one alone leaves the list empty.
            relatedResourceFormats.add(new ParentLinkProvider.ParentLink("TicketId", "Tickets", "ID",
                    new String[] {"UpdatedAt"}));
        } else if ((ConfigUtil.equalsIgnoreCase(resourceName, "ticketrelatedinformation"))
                || (ConfigUtil.equalsIgnoreCase(resourceName, "ticketemailccs"))) {
        	// Both ticketrelatedinformation and ticketemailccs share this link, which has no extra
        	// array and ignores the criteria.
        	relatedResourceFormats.add(new ParentLinkProvider.ParentLink("TicketId", "Tickets", "ID"));
        } else if ((ConfigUtil.equalsIgnoreCase(resourceName, "userevents"))) {
            relatedResourceFormats
                    .add(new ParentLinkProvider.ParentLink("UserId", "Users", "ID"));
        }

        return relatedResourceFormats;
    }
}
