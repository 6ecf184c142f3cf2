/*
 * Configures authentication for a REST data connector and validates its incremental API and paging
 * options before data operations. configure derives the base, authorization and token URLs from
 * the url value. It chooses basic authentication for the APIToken scheme or OAuth2 for the oauth
 * scheme. prepare resolves UseIncrementalAPI, where "Auto" asks the service whether the current
 * user has the admin role and caches the answer in the connection metadata. It then checks that
 * Pagesize lies between 1 and 1000. The authorization header for that lookup comes from the user
 * and API token, or otherwise from a bearer token.
 */
package MelbeVan;

import java.util.ArrayList;

public class ZendeskConnector extends AuthenticatorBase {
   public ZendeskConnector() {
      this.requiresAuth = true;
   }

   @Override
   public void configure(ConnectionProps connectionProps, Configurable config, Row record) throws ApiException {
      super.configure(connectionProps, config, record);
      String authScheme = config.getProperty("authscheme");
      this.addParam("url", true, true);
      String url = record.get("url");
      record.set("baseurl", url);
      // With a url value of B, the endpoints become B/oauth/authorizations/new and B/oauth/tokens;
      // a null url gives strings that start with "null".
      this.authorizeUrl = url + "/oauth/authorizations/new";
      this.tokenUrl = url + "/oauth/tokens";
      // Both user and API token must be non-blank for this scheme. Any scheme other than APIToken
      // or oauth leaves authType as the base class set it.
      if (ConfigUtil.equalsIgnoreCase(authScheme, "APIToken")) {
         if (ConfigUtil.isBlank(config.getProperty("user"))) {
            throw DriverExceptionFactory.dataSourceErrorMessage("User / APIToken is required for APIToken Authentication.", new Object[]{"User"});
         }

         if (ConfigUtil.equalsIgnoreCase(authScheme, "APIToken") && ConfigUtil.isBlank(config.getProperty("APIToken"))) {
            throw DriverExceptionFactory.dataSourceErrorMessage("{0} is required for {1} Authentication.", new Object[]{"User / APIToken", authScheme});
         }

         this.authType = AuthenticatorBase.AuthType.BASIC;
         this.addParam("APIToken");
         this.addParam("user");
      } else if (ConfigUtil.equalsIgnoreCase(authScheme, "oauth")) {
         this.authType = AuthenticatorBase.AuthType.OAUTH2;
      }

   }

   @Override
   public void prepare() throws ApiException {
      String operationName = this.props.get("operationName");
      // The OAuth token and authorization URL operations skip every check below.
      if (!ConfigUtil.equalsIgnoreCase(operationName, "GetOAuthAccessToken") && !ConfigUtil.equalsIgnoreCase(operationName, "GetOAuthAuthorizationURL") && !ConfigUtil.equalsIgnoreCase(operationName, "RefreshOAuthAccessToken")) {
         boolean useIncremental = true;
         String incrementalSetting;
         if (ConfigUtil.isBlank(this.settings.getProperty("UseIncrementalAPI"))) {
            incrementalSetting = "Auto";
         } else {
            incrementalSetting = this.settings.getProperty("UseIncrementalAPI");
            // Matching ignores case, so "FALSE" passes and turns the API off, while a value such
            // as "yes" throws.
            useIncremental = ConfigUtil.equalsIgnoreCase(incrementalSetting, "Auto") || ConfigUtil.equalsIgnoreCase(incrementalSetting, "true") || ConfigUtil.equalsIgnoreCase(incrementalSetting, "false");
            if (!useIncremental) {
               throw DriverExceptionFactory.dataSourceErrorWithCode(327683, "Invalid value provided for UseIncrementalAPI. Valid values are 'Auto', 'True', or 'False'.", new Object[0]);
            }
            useIncremental = ConfigUtil.equalsIgnoreCase(incrementalSetting, "true");
         }

         // "Auto" enables the incremental API only for admin users
         if (ConfigUtil.equalsIgnoreCase(incrementalSetting, "Auto")) {
            // Only the "Auto" setting triggers the remote admin lookup; an explicit true or false
            // is used as given.
            useIncremental = this.isAdminUser();
         }

         ZendeskEndpoints.setIncrementalApiSettings(this.settings, new IncrementalApiSettings(incrementalSetting, useIncremental));
         this.addParamFull("UseIncrementalAPI", false, null, false, useIncremental + "");
         this.addParamFull("IncludeDeleted", false, null, false, "false");
         this.addParamFull("UseClientSidePaging", false, null, false, "false");
         this.addParam("Pagesize");
         // The page size must lie in 1..1000 inclusive, so 0 or 1001 throws.
         int pageSize = ConfigUtil.toInt(this.props.get("Pagesize"), 1000);
         if (pageSize <= 1000 && pageSize >= 1) {
         } else {
            throw DriverExceptionFactory.dataSourceErrorMessage("Pagesize must be a valid integer number between 1 and 1000");
         }
      }
   }

   private boolean isAdminUser() throws ApiException {
      // The cast requires settings to be the connector's own connection type.
      RequestContext metadata = ((ZendeskConnection)this.settings).getMetadata();
      // the result is cached in the connection metadata
      Boolean isAdmin = (Boolean)ConfigParser.get(metadata, "IsAdmin");
      if (isAdmin == null) {
         String url = this.props.get("url");
         OAuthClient client = new OAuthClient(this.props, this.settings.getClient());
         String authHeader = this.buildAuthHeader();
         // Without credentials, the method returns false without caching the result or setting the
         // IsAdmin property, so the lookup is tried again on the next call.
         if (ConfigUtil.isBlank(authHeader)) {
            return false;
         }

         client.setAuthorization(authHeader);
         client.setUrl(url + "/api/v2/users/me.json");
         HttpConnection request = new HttpConnection(client);
         String response = (new HttpClient()).execute(request);
         JsonParser parser = new JsonParser(this.connection);
         parser.setRoot(null, "/json/user", true);
         parser.setContent(response);
         ArrayList rows = parser.getRows();
         // Only a response that parses into exactly one user row can report admin; zero or several
         // rows count as non-admin. The role comparison ignores case.
         if (rows.size() == 1) {
            Row user = (Row)rows.get(0);
            isAdmin = ConfigUtil.equalsIgnoreCase(user.get("role"), "admin");
         } else {
            isAdmin = false;
         }

         ConfigParser.set(metadata, "IsAdmin", isAdmin);
      }

      // Both cached and freshly fetched results are copied into props as "true" or "false".
      this.props.set("IsAdmin", isAdmin ? "true" : "false");
      return isAdmin;
   }

   private String buildAuthHeader() throws ApiException {
      String user = this.props.get("user");
      String apiToken = this.props.get("APIToken");
      if (!ConfigUtil.isBlank(user) && !ConfigUtil.isBlank(apiToken)) {
         // For user u and token t, the header is "Basic " plus the Base64 of "u/token:t". The
         // bearer form is used only when either of those is blank.
         return "Basic " + ConfigUtil.base64Encode(user + "/token:" + apiToken);
      } else if (!ConfigUtil.isBlank(this.props.get("token"))) {
         return "Bearer " + this.props.get("token");
      } else {
         return null;
      }
   }
}
