/*
 * A stored procedure that selects one concrete procedure by the operationName property, compared
 * case-insensitively against a fixed set of names. After prepare, it logs the name under the
 * constraintType value, then runs the matching procedure through props with this object's
 * requestProps. A name that matches no branch runs nothing and raises no error.
 */
package MelbeVan;

public class TicketOperationDispatcher extends BaseProcedure implements StoredProcedure
{
  @Override
  public void execute(ConnectionProps props) throws ApiException
  {
    // Runs before logging and dispatch; every branch then reuses this object's requestProps
    // instead of building its own.
    prepare(props);
    String procedure = props.get("operationName");
    this.log.log(props.get("constraintType"), procedure);
    // Only the first matching branch runs, because the chain uses else-if throughout.
    if(ConfigUtil.equalsIgnoreCase(procedure, "GetOAuthAccessToken"))
    {
      props.run(new GetOAuthAccessTokenProcedure(), this.requestProps);
    }
    else if (ConfigUtil.equalsIgnoreCase(procedure, "GetOAuthAuthorizationURL"))
    {
      props.run(new GetOAuthAuthorizationUrlProcedure(), this.requestProps);
    }
    else if(ConfigUtil.equalsIgnoreCase(procedure, "RefreshOAuthAccessToken"))
    {
      props.run(new RefreshOAuthAccessTokenProcedure(), this.requestProps);
    }
    else if(ConfigUtil.equalsIgnoreCase(procedure, "RestoreTicket"))
    {
      // Operation names do not always match class names: RestoreTicket runs
      // DeletedTicketRestoreProcedure and MergeTickets runs TicketMergeJob.
      props.run(new DeletedTicketRestoreProcedure(), this.requestProps);
    }
    else if (ConfigUtil.equalsIgnoreCase(procedure, "MergeTickets"))
    {
      props.run(new TicketMergeJob(), this.requestProps);
    }
    else if (ConfigUtil.equalsIgnoreCase(procedure, "RecoverSuspendedTicket"))
    {
      props.run(new RecoverSuspendedTicketProcedure(), this.requestProps);
    }
    else if (ConfigUtil.equalsIgnoreCase(procedure, "DeleteTicketsPermanently"))
    {
      props.run(new DeleteTicketsPermanentlyProcedure(), this.requestProps);
    }
    else if (ConfigUtil.equalsIgnoreCase(procedure, "CreateArticleAttachment"))
    {
      props.run(new ArticleAttachmentProcedure(), this.requestProps);
    }
    else if (ConfigUtil.equalsIgnoreCase(procedure, "SetUserPassword"))
    {
      // SetUserPassword runs PasswordChangeAction.
      props.run(new PasswordChangeAction(), this.requestProps);
    }
    else if (ConfigUtil.equalsIgnoreCase(procedure, "ImportSideConversation"))
    {
      props.run(new SideConversationImporter(), this.requestProps);
    }
    else if (ConfigUtil.equalsIgnoreCase(procedure, "ImportTickets"))
    {
      // ImportTickets runs the bulk ticket import class.
      props.run(new ZendeskTicketBulkImport(), this.requestProps);
    }
    else if(ConfigUtil.equalsIgnoreCase(procedure, "CreateContentTagsJob"))
    {
      props.run(new CreateContentTagsJob(), this.requestProps);
    }
    else if(ConfigUtil.equalsIgnoreCase(procedure, "UploadUserImage"))
    {
      // UploadUserImage runs UserImageUploadProcessor, which makes three HTTP calls in sequence.
      props.run(new UserImageUploadProcessor(), this.requestProps);
    }
    else if(ConfigUtil.equalsIgnoreCase(procedure, "CreateTicketComment"))
    {
      // CreateTicketComment runs TicketCommentUpdate.
      props.run(new TicketCommentUpdate(), this.requestProps);
    }
    else if(ConfigUtil.equalsIgnoreCase(procedure, "DownloadCommentAttachment"))
    {
      props.run(new DownloadCommentAttachment(), this.requestProps);
    }
    else if(ConfigUtil.equalsIgnoreCase(procedure, "AddTicketTags"))
    {
      props.run(new AddTicketTags(), this.requestProps);
    }
    else if(ConfigUtil.equalsIgnoreCase(procedure, "MarkTicketAsSpam"))
    {
      props.run(new MarkTicketAsSpam(), this.requestProps);
    }
    else if(ConfigUtil.equalsIgnoreCase(procedure, "BulkMarkTicketsAsSpam"))
    {
      props.run(new BulkMarkTicketsAsSpam(), this.requestProps);
    }
    else if(ConfigUtil.equalsIgnoreCase(procedure, "BulkRestoreTickets"))
    {
      props.run(new BulkRestoreTickets(), this.requestProps);
    }
    else if(ConfigUtil.equalsIgnoreCase(procedure, "MakeTicketCommentPrivate"))
    {
      props.run(new MakeTicketCommentPrivate(), this.requestProps);
    }
    else if(ConfigUtil.equalsIgnoreCase(procedure, "MakeTicketAuditPrivate"))
    {
      props.run(new MakeTicketAuditPrivate(), this.requestProps);
    }
    else if(ConfigUtil.equalsIgnoreCase(procedure, "RedactCommentAttachment"))
    {
      props.run(new RedactCommentAttachment(), this.requestProps);
    }
    else if(ConfigUtil.equalsIgnoreCase(procedure, "RedactTicketComment"))
    {
      props.run(new RedactTicketComment(), this.requestProps);
    }
    else if(ConfigUtil.equalsIgnoreCase(procedure, "CloneTicketForm"))
    {
      props.run(new CloneTicketForm(), this.requestProps);
    }
    else if(ConfigUtil.equalsIgnoreCase(procedure, "RecoverMultipleSuspendedTickets"))
    {
      props.run(new RecoverMultipleSuspendedTickets(), this.requestProps);
    }
    else if(ConfigUtil.equalsIgnoreCase(procedure, "DeleteMultipleSuspendedTickets"))
    {
      props.run(new DeleteMultipleSuspendedTickets(), this.requestProps);
    }
  }

  @Override
  public String getName()
  {
    // Returns an empty name rather than one of the operation names.
    return "";
  }
}
