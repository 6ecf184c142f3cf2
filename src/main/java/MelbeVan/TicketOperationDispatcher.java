package MelbeVan;

public class TicketOperationDispatcher extends BaseProcedure implements StoredProcedure
{
  @Override
  public void execute(ConnectionProps props) throws ApiException
  {
    prepare(props);
    String procedure = props.get("operationName");
    this.log.log(props.get("constraintType"), procedure);
    if(ConfigUtil.matches(procedure, "GetOAuthAccessToken"))
    {
      props.run(new GetOAuthAccessTokenProcedure(), this.requestProps);
    }
    else if (ConfigUtil.matches(procedure, "GetOAuthAuthorizationURL"))
    {
      props.run(new GetOAuthAuthorizationUrlProcedure(), this.requestProps);
    }
    else if(ConfigUtil.matches(procedure, "RefreshOAuthAccessToken"))
    {
      props.run(new RefreshOAuthAccessTokenProcedure(), this.requestProps);
    }
    else if(ConfigUtil.matches(procedure, "RestoreTicket"))
    {
      props.run(new DeletedTicketRestoreProcedure(), this.requestProps);
    }
    else if (ConfigUtil.matches(procedure, "MergeTickets"))
    {
      props.run(new TicketMergeJob(), this.requestProps);
    }
    else if (ConfigUtil.matches(procedure, "RecoverSuspendedTicket"))
    {
      props.run(new RecoverSuspendedTicketProcedure(), this.requestProps);
    }
    else if (ConfigUtil.matches(procedure, "DeleteTicketsPermanently"))
    {
      props.run(new DeleteTicketsPermanentlyProcedure(), this.requestProps);
    }
    else if (ConfigUtil.matches(procedure, "CreateArticleAttachment"))
    {
      props.run(new ArticleAttachmentProcedure(), this.requestProps);
    }
    else if (ConfigUtil.matches(procedure, "SetUserPassword"))
    {
      props.run(new PasswordChangeAction(), this.requestProps);
    }
    else if (ConfigUtil.matches(procedure, "ImportSideConversation"))
    {
      props.run(new SideConversationImporter(), this.requestProps);
    }
    else if (ConfigUtil.matches(procedure, "ImportTickets"))
    {
      props.run(new ZendeskTicketBulkImport(), this.requestProps);
    }
    else if(ConfigUtil.matches(procedure, "CreateContentTagsJob"))
    {
      props.run(new CreateContentTagsJob(), this.requestProps);
    }
    else if(ConfigUtil.matches(procedure, "UploadUserImage"))
    {
      props.run(new UserImageUploadProcessor(), this.requestProps);
    }
    else if(ConfigUtil.matches(procedure, "CreateTicketComment"))
    {
      props.run(new TicketCommentUpdate(), this.requestProps);
    }
    else if(ConfigUtil.matches(procedure, "DownloadCommentAttachment"))
    {
      props.run(new DownloadCommentAttachment(), this.requestProps);
    }
    else if(ConfigUtil.matches(procedure, "AddTicketTags"))
    {
      props.run(new AddTicketTags(), this.requestProps);
    }
    else if(ConfigUtil.matches(procedure, "MarkTicketAsSpam"))
    {
      props.run(new MarkTicketAsSpam(), this.requestProps);
    }
    else if(ConfigUtil.matches(procedure, "BulkMarkTicketsAsSpam"))
    {
      props.run(new BulkMarkTicketsAsSpam(), this.requestProps);
    }
    else if(ConfigUtil.matches(procedure, "BulkRestoreTickets"))
    {
      props.run(new BulkRestoreTickets(), this.requestProps);
    }
    else if(ConfigUtil.matches(procedure, "MakeTicketCommentPrivate"))
    {
      props.run(new MakeTicketCommentPrivate(), this.requestProps);
    }
    else if(ConfigUtil.matches(procedure, "MakeTicketAuditPrivate"))
    {
      props.run(new MakeTicketAuditPrivate(), this.requestProps);
    }
    else if(ConfigUtil.matches(procedure, "RedactCommentAttachment"))
    {
      props.run(new RedactCommentAttachment(), this.requestProps);
    }
    else if(ConfigUtil.matches(procedure, "RedactTicketComment"))
    {
      props.run(new RedactTicketComment(), this.requestProps);
    }
    else if(ConfigUtil.matches(procedure, "CloneTicketForm"))
    {
      props.run(new CloneTicketForm(), this.requestProps);
    }
    else if(ConfigUtil.matches(procedure, "RecoverMultipleSuspendedTickets"))
    {
      props.run(new RecoverMultipleSuspendedTickets(), this.requestProps);
    }
    else if(ConfigUtil.matches(procedure, "DeleteMultipleSuspendedTickets"))
    {
      props.run(new DeleteMultipleSuspendedTickets(), this.requestProps);
    }
  }

  @Override
  public String getName()
  {
    return "";
  }
}
