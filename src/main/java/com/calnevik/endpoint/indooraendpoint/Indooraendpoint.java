/*
 * Calls the server's REST methods through the Google API client library. A Builder fixes the
 * transport, the JSON factory and the base URL. Each public factory method creates one inner
 * request type, passes it through init so the client's request initializer applies, and returns it
 * for the caller to adjust and then execute. Each inner request type fixes its HTTP method, path
 * template, body and response model, and the reply JSON is parsed into that model class.
 */
package com.calnevik.endpoint.indooraendpoint;

import com.calnevik.endpoint.indooraendpoint.model.AppUser;
import com.calnevik.endpoint.indooraendpoint.model.BooleanResponse;
import com.calnevik.endpoint.indooraendpoint.model.BusinessCard;
import com.calnevik.endpoint.indooraendpoint.model.BusinessCardList;
import com.calnevik.endpoint.indooraendpoint.model.ClassifyDistributionRequest;
import com.calnevik.endpoint.indooraendpoint.model.ClassifyDistributionResponse;
import com.calnevik.endpoint.indooraendpoint.model.CollectionResponse;
import com.calnevik.endpoint.indooraendpoint.model.ExceptionLog;
import com.calnevik.endpoint.indooraendpoint.model.Fair;
import com.calnevik.endpoint.indooraendpoint.model.FairAppInitResponse;
import com.calnevik.endpoint.indooraendpoint.model.FairCollection;
import com.calnevik.endpoint.indooraendpoint.model.Identifier2;
import com.calnevik.endpoint.indooraendpoint.model.Level;
import com.calnevik.endpoint.indooraendpoint.model.LocalizerInitResponse;
import com.calnevik.endpoint.indooraendpoint.model.MapViewBundle;
import com.calnevik.endpoint.indooraendpoint.model.NavigationGraph;
import com.calnevik.endpoint.indooraendpoint.model.NotificationList;
import com.calnevik.endpoint.indooraendpoint.model.Rating;
import com.calnevik.endpoint.indooraendpoint.model.ScanConfig;
import com.calnevik.endpoint.indooraendpoint.model.User;
import com.calnevik.endpoint.indooraendpoint.model.UserFair;
import com.google.api.client.googleapis.services.AbstractGoogleClientRequest;
import com.google.api.client.googleapis.services.json.AbstractGoogleJsonClient;
import com.google.api.client.googleapis.services.json.AbstractGoogleJsonClientRequest;
import com.google.api.client.http.HttpRequestInitializer;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.json.JsonFactory;

import java.io.IOException;

/**
 * Client of the Indooraendpoint server API, in the form of a generated Google API client: each
 * method returns a request whose {@code execute()} calls the server. Path parameters fill the
 * request's path; any other value given with {@code set} (such as the session key "sk") is sent as
 * a query parameter.
 */
public class Indooraendpoint extends AbstractGoogleJsonClient {

  /**
   * Base from which request URLs are built; the builder passes it with the service path, and each
   * request's relative path is appended after both.
   */
  public static final String DEFAULT_ROOT_URL = "https://backend.example/_ah/api/";

  public static final String DEFAULT_SERVICE_PATH = "indooraendpoint/v1/";

  /**
   * Package-private, so clients come only from Builder.build(), which supplies the transport, the
   * JSON factory and the URLs.
   */
  Indooraendpoint(Builder builder) {
    super(builder);
  }

  /**
   * Applies the client's request initializer, when the builder was given one, and returns the
   * request with its concrete type so callers can chain calls without casts. Every factory method
   * below goes through here, and a request built any other way would skip this step.
   */
  private <R extends AbstractGoogleClientRequest<?>> R init(R request) throws IOException {
    initialize(request);
    return request;
  }

  /**
   * getFair and getFairLight take a primitive long, so the id is always present; the object-typed
   * ids of later methods also accept null.
   */
  public GetFair getFair(long fairId) throws IOException {
    return init(new GetFair(fairId));
  }

  public GetFairLight getFairLight(long fairId) throws IOException {
    return init(new GetFairLight(fairId));
  }

  /**
   * Takes no arguments: the path has no placeholders, so only values the caller adds with set
   * reach the server besides the path itself.
   */
  public GetFairAppInitResponse getFairAppInitResponse() throws IOException {
    return init(new GetFairAppInitResponse());
  }

  public ListFair listFair() throws IOException {
    return init(new ListFair());
  }

  public GetUser getUser(Long id) throws IOException {
    return init(new GetUser(id));
  }

  /**
   * The user is the JSON body of the POST, and the reply is parsed into a new User object rather
   * than written back into the one passed in.
   */
  public PostUser postUser(User user) throws IOException {
    return init(new PostUser(user));
  }

  public GetUserFair getUserFair(Long fairId, Long userId) throws IOException {
    return init(new GetUserFair(fairId, userId));
  }

  /**
   * insertFavorite and removeFavorite build the same path and differ only in the HTTP method, POST
   * versus DELETE. For example, fairId 3, type "t", id 8 and user 5 give favorite/3/t/8/5.
   */
  public InsertFavorite insertFavorite(Long fairId, String favoriteType, Long id, Long userId) throws IOException {
    return init(new InsertFavorite(fairId, favoriteType, id, userId));
  }

  public RemoveFavorite removeFavorite(Long fairId, String favoriteType, Long id, Long userId) throws IOException {
    return init(new RemoveFavorite(fairId, favoriteType, id, userId));
  }

  public PostRating postRating(Long appId, Long fairId, Long userId, Integer rating, String comment) throws IOException {
    return init(new PostRating(appId, fairId, userId, rating, comment));
  }

  public AddBusinessCard addBusinessCard(Long fairId, Long userId, Long businessCardUserId) throws IOException {
    return init(new AddBusinessCard(fairId, userId, businessCardUserId));
  }

  /**
   * Unlike addBusinessCard, which names the card by ids in the path, this sends the whole card as
   * the PUT body.
   */
  public PutBusinessCard putBusinessCard(BusinessCard businessCard) throws IOException {
    return init(new PutBusinessCard(businessCard));
  }

  public ListBusinessCardByUserId listBusinessCardByUserId(Long fairId, Long userId) throws IOException {
    return init(new ListBusinessCardByUserId(fairId, userId));
  }

  /**
   * lastId fills the path, so 120 gives notificationMessage/120.
   */
  public ListNotificationMessages listNotificationMessages(long lastId) throws IOException {
    return init(new ListNotificationMessages(lastId));
  }

  /**
   * All six values, including the boolean and the two floats, become path segments in the
   * template's order, so the path always has six parts.
   */
  public Navigate navigate(long levelId, boolean goInside, long destinationId, long venueId, float latitude, float longitude) throws IOException {
    return init(new Navigate(levelId, goInside, destinationId, venueId, latitude, longitude));
  }

  public GetLevelForLocalizer getLevelForLocalizer(long levelId) throws IOException {
    return init(new GetLevelForLocalizer(levelId));
  }

  public PostExceptionLog postExceptionLog(ExceptionLog exceptionLog) throws IOException {
    return init(new PostExceptionLog(exceptionLog));
  }

  /**
   * The parameters interleave two doubles with two longs in the same order as the path segments. A
   * long passed where a double is expected still compiles by widening, so the argument order must
   * be checked by eye.
   */
  public GetLocalizerInitResponse getLocalizerInitResponse(double latitude, long floorId, double longitude, long localizerId) throws IOException {
    return init(new GetLocalizerInitResponse(latitude, floorId, longitude, localizerId));
  }

  /**
   * The request object goes as the POST body, and the positioning answer comes back as a
   * ClassifyDistributionResponse.
   */
  public ClassifyDistributionFull classifyDistributionFull(ClassifyDistributionRequest request) throws IOException {
    return init(new ClassifyDistributionFull(request));
  }

  public GetMapViewInitResponse getMapViewInitResponse(Long versionId, Long buildingId) throws IOException {
    return init(new GetMapViewInitResponse(versionId, buildingId));
  }

  /**
   * levelSpan is a primitive int, so it is always sent, while the three ids are Long objects.
   */
  public GetVenueForMapView getVenueForMapView(Long versionId, Long levelId, int levelSpan, Long buildingId) throws IOException {
    return init(new GetVenueForMapView(versionId, levelId, levelSpan, buildingId));
  }

  /**
   * The POST has no body; every argument is sent as a query parameter, and the reply is a
   * ScanConfig.
   */
  public RegisterApp registerApp(String appName, String secretKey, String deviceId) throws IOException {
    return init(new RegisterApp(appName, secretKey, deviceId));
  }

  /**
   * Also a POST without a body, with query parameters; the reply is a generic CollectionResponse.
   */
  public ListAppVenue listAppVenue(String appName, String secretKey) throws IOException {
    return init(new ListAppVenue(appName, secretKey));
  }

  /**
   * The AppUser is the POST body; its null fields are left out of the JSON.
   */
  public RegisterAppUser registerAppUser(AppUser user) throws IOException {
    return init(new RegisterAppUser(user));
  }

  /**
   * A request of this API. {@code set} returns the request itself, so {@code execute()} stays typed.
   */
  public class IndooraendpointRequest<T> extends AbstractGoogleJsonClientRequest<T> {
    /**
     * Passes the enclosing client, so every request is bound to the client that created it and
     * uses its transport and base URL.
     */
    IndooraendpointRequest(String method, String path, Object content, Class<T> responseClass) {
      super(Indooraendpoint.this, method, path, content, responseClass);
    }

    /**
     * The cast is sound because the library's set returns the same request object it was called
     * on.
     */
    @Override
    @SuppressWarnings("unchecked")
    public IndooraendpointRequest<T> set(String fieldName, Object value) {
      return (IndooraendpointRequest<T>) super.set(fieldName, value);
    }
  }

  public class GetFair extends IndooraendpointRequest<Fair> {
    GetFair(long fairId) {
      // For example, getFair(42) expands fair/{fairId} to fair/42 and parses the reply into a
      // Fair.
      super("GET", "fair/{fairId}", null, Fair.class);
      set("fairId", fairId);
    }
  }

  public class GetFairLight extends IndooraendpointRequest<Fair> {
    GetFairLight(long fairId) {
      // Same response type as GetFair, reached through a different path.
      super("GET", "fairLight/{fairId}", null, Fair.class);
      set("fairId", fairId);
    }
  }

  public class GetFairAppInitResponse extends IndooraendpointRequest<FairAppInitResponse> {
    GetFairAppInitResponse() {
      super("GET", "fairAppInitResponse", null, FairAppInitResponse.class);
    }
  }

  public class ListFair extends IndooraendpointRequest<FairCollection> {
    ListFair() {
      super("GET", "fair", null, FairCollection.class);
    }
  }

  public class GetUser extends IndooraendpointRequest<User> {
    GetUser(Long id) {
      super("GET", "user/{id}", null, User.class);
      set("id", id);
    }
  }

  public class PostUser extends IndooraendpointRequest<User> {
    PostUser(User user) {
      super("POST", "user", user, User.class);
    }
  }

  public class GetUserFair extends IndooraendpointRequest<UserFair> {
    GetUserFair(Long fairId, Long userId) {
      // Both ids fill the path in template order, so fairId 7 and userId 9 give userFair/7/9.
      super("GET", "userFair/{fairId}/{userId}", null, UserFair.class);
      set("fairId", fairId).set("userId", userId);
    }
  }

  public class InsertFavorite extends IndooraendpointRequest<BooleanResponse> {
    InsertFavorite(Long fairId, String favoriteType, Long id, Long userId) {
      // The POST carries no body; the server receives the four path values plus any extra values
      // set by name.
      super("POST", "favorite/{fairId}/{favoriteType}/{id}/{userId}", null, BooleanResponse.class);
      set("fairId", fairId).set("favoriteType", favoriteType).set("id", id).set("userId", userId);
    }
  }

  public class RemoveFavorite extends IndooraendpointRequest<BooleanResponse> {
    RemoveFavorite(Long fairId, String favoriteType, Long id, Long userId) {
      super("DELETE", "favorite/{fairId}/{favoriteType}/{id}/{userId}", null, BooleanResponse.class);
      set("fairId", fairId).set("favoriteType", favoriteType).set("id", id).set("userId", userId);
    }
  }

  public class PostRating extends IndooraendpointRequest<Rating> {
    PostRating(Long appId, Long fairId, Long userId, Integer rating, String comment) {
      // For example, appId 1, fairId 2, userId 3 and rating 5 give rating/1/2/3/5, and the comment
      // is sent as a query parameter because the template has no slot for it.
      super("POST", "rating/{appId}/{fairId}/{userId}/{rating}", null, Rating.class);
      set("appId", appId).set("fairId", fairId).set("userId", userId).set("rating", rating).set("comment", comment);
    }
  }

  public class AddBusinessCard extends IndooraendpointRequest<BusinessCard> {
    AddBusinessCard(Long fairId, Long userId, Long businessCardUserId) {
      super("POST", "businessCard/{fairId}/{userId}/{businessCardUserId}", null, BusinessCard.class);
      set("fairId", fairId).set("userId", userId).set("businessCardUserId", businessCardUserId);
    }
  }

  public class PutBusinessCard extends IndooraendpointRequest<BusinessCard> {
    PutBusinessCard(BusinessCard businessCard) {
      super("PUT", "businessCard", businessCard, BusinessCard.class);
    }
  }

  public class ListBusinessCardByUserId extends IndooraendpointRequest<BusinessCardList> {
    ListBusinessCardByUserId(Long fairId, Long userId) {
      // Same path prefix as AddBusinessCard, but a GET with two ids; the reply is a
      // BusinessCardList.
      super("GET", "businessCard/{fairId}/{userId}", null, BusinessCardList.class);
      set("fairId", fairId).set("userId", userId);
    }
  }

  public class ListNotificationMessages extends IndooraendpointRequest<NotificationList> {
    ListNotificationMessages(long lastId) {
      super("GET", "notificationMessage/{lastId}", null, NotificationList.class);
      set("lastId", lastId);
    }
  }

  public class Navigate extends IndooraendpointRequest<NavigationGraph> {
    Navigate(long levelId, boolean goInside, long destinationId, long venueId, float latitude, float longitude) {
      // Each value is written into its segment as text, so goInside true and latitude 48.5f appear
      // as true and 48.5.
      super("GET", "navigate/{levelId}/{goInside}/{destinationId}/{venueId}/{latitude}/{longitude}", null, NavigationGraph.class);
      set("levelId", levelId).set("goInside", goInside).set("destinationId", destinationId).set("venueId", venueId)
          .set("latitude", latitude).set("longitude", longitude);
    }
  }

  public class GetLevelForLocalizer extends IndooraendpointRequest<Level> {
    GetLevelForLocalizer(long levelId) {
      super("GET", "levelForLocalizer/{levelId}", null, Level.class);
      set("levelId", levelId);
    }
  }

  public class PostExceptionLog extends IndooraendpointRequest<ExceptionLog> {
    PostExceptionLog(ExceptionLog exceptionLog) {
      // The log is both the body and the reply type.
      super("POST", "exceptionLog", exceptionLog, ExceptionLog.class);
    }
  }

  public class GetLocalizerInitResponse extends IndooraendpointRequest<LocalizerInitResponse> {
    GetLocalizerInitResponse(double latitude, long floorId, double longitude, long localizerId) {
      // The two doubles are written into the path as text, so their decimal form becomes path
      // segments.
      super("GET", "localizerInitResponse/{latitude}/{floorId}/{longitude}/{localizerId}", null, LocalizerInitResponse.class);
      set("latitude", latitude).set("floorId", floorId).set("longitude", longitude).set("localizerId", localizerId);
    }
  }

  public class ClassifyDistributionFull extends IndooraendpointRequest<ClassifyDistributionResponse> {
    ClassifyDistributionFull(ClassifyDistributionRequest request) {
      super("POST", "classifyDistributionFull", request, ClassifyDistributionResponse.class);
    }
  }

  public class GetMapViewInitResponse extends IndooraendpointRequest<MapViewBundle> {
    GetMapViewInitResponse(Long versionId, Long buildingId) {
      // The two ids in the path select the bundle, which is returned as a MapViewBundle.
      super("GET", "mapViewInitResponse/{versionId}/{buildingId}", null, MapViewBundle.class);
      set("versionId", versionId).set("buildingId", buildingId);
    }
  }

  public class GetVenueForMapView extends IndooraendpointRequest<Identifier2> {
    GetVenueForMapView(Long versionId, Long levelId, int levelSpan, Long buildingId) {
      super("GET", "venueForMapView/{versionId}/{levelId}/{levelSpan}/{buildingId}", null, Identifier2.class);
      set("versionId", versionId).set("levelId", levelId).set("levelSpan", levelSpan).set("buildingId", buildingId);
    }
  }

  public class RegisterApp extends IndooraendpointRequest<ScanConfig> {
    RegisterApp(String appName, String secretKey, String deviceId) {
      super("POST", "registerApp", null, ScanConfig.class);
      set("appName", appName).set("secretKey", secretKey).set("deviceId", deviceId);
    }
  }

  public class ListAppVenue extends IndooraendpointRequest<CollectionResponse> {
    ListAppVenue(String appName, String secretKey) {
      super("POST", "listAppVenue", null, CollectionResponse.class);
      set("appName", appName).set("secretKey", secretKey);
    }
  }

  public class RegisterAppUser extends IndooraendpointRequest<AppUser> {
    RegisterAppUser(AppUser user) {
      super("POST", "appUser", user, AppUser.class);
    }
  }

  /**
   * Builds the client; {@code CloudEndpointUtils.configure} points it at the configured server.
   */
  public static final class Builder extends AbstractGoogleJsonClient.Builder {
    /**
     * The last argument is the library's legacy data wrapper flag; false means bodies are read and
     * written as bare JSON objects.
     */
    public Builder(HttpTransport transport, JsonFactory jsonFactory, HttpRequestInitializer httpRequestInitializer) {
      super(transport, jsonFactory, DEFAULT_ROOT_URL, DEFAULT_SERVICE_PATH, httpRequestInitializer, false);
    }

    @Override
    public Indooraendpoint build() {
      // Each call creates a new client from the builder's current settings.
      return new Indooraendpoint(this);
    }
  }
}
