/*
 * Runs one named XML web-service request off the main thread and hands the parsed outcome to a
 * ServiceCallback. The constructor stores the request parameters, the action name and the
 * callback, and checks connectivity once. On the background thread, executeRequest picks a SAX
 * content handler by action and lets AppUtils.fetchInputSource produce the input for the
 * parameters. It parses that input with a reader from newXmlReader and stores the handler's output
 * in either result or resultList, returning any exception instead of throwing it. Back on the main
 * thread, handleResult reads those fields and calls onResult, calls onError and shows an error
 * dialog, or, when the task was built offline, only shows a no-connection dialog.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.mivenex.cheshirefarm.R;
import com.mivenex.swiftcloud.YouMayKnowSupplierList;

import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

import org.apache.http.NameValuePair;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * Raw AsyncTask. The background step returns either null for a finished request or the Exception
 * that stopped it, and onPostExecute casts that value back to Exception, so the background step
 * may return nothing else. An AsyncTask instance can be executed only once, so in any one task at
 * most one branch writes result or resultList.
 */
public	class 	ServiceRequestTask	extends	AsyncTask	{

				/**
				 * Used for the connectivity check, for loading dialog strings from resources, and
				 * as the Activity handed to the CloudFinalize handler. The first constructor also
				 * casts it to the callback, so for that constructor it must implement
				 * ServiceCallback.
				 */
				private Context	context;
				/**
				 * Request parameters passed unchanged to AppUtils.fetchInputSource in every
				 * branch. The argument of the same name in doInBackground shadows this field and
				 * is never read, so these values can only be supplied through a constructor.
				 */
				private List<NameValuePair>	params;
				/**
				 * Selects the parsing branch and is passed back to the listener with each outcome,
				 * so one callback can tell apart several tasks it started. If it is null while
				 * online, the first comparison throws NullPointerException, which is caught,
				 * returned as the error and reported through onError.
				 */
				private String action;
				/**
				 * Receives onResult or onError on the main thread after the background step. It is
				 * never called when the task was built offline, because that path only shows a
				 * dialog.
				 */
				private ServiceCallback listener;
				/**
				 * Filled only by branches whose handler getter returns an ArrayList. It stays null
				 * for branches that fill result, for actions that match no branch, when parsing
				 * throws, and when the task is offline.
				 */
				private ArrayList<?>	resultList;
				/**
				 * Holds the single-object outcome. Each branch writes only one of the two output
				 * fields, and the callback receives both, so it must know for its action which
				 * argument carries the data; the other one is null.
				 */
				private Object result;
				/**
				 * Connectivity is sampled once in the constructor, not when the task actually
				 * runs. Both executeRequest and handleResult read this same value, so a change in
				 * connectivity between construction and execution is not seen by this flag.
				 */
				private boolean online;
				private String label="";

				
				/**
				 * Takes the callback from the context itself. If the context does not implement
				 * ServiceCallback, the cast throws ClassCastException here, at construction,
				 * before the task can be executed at all.
				 */
				public ServiceRequestTask(Context context, List<NameValuePair>	nameValuePairList, String action){
								this.context = context;
								this.params = nameValuePairList;
								this.action = action;
								listener = (ServiceCallback) context;
								// Reading connectivity here fixes the online or offline path for
								// the whole life of the task, both in the background step and in
								// the result handling.
								online =  AppUtils.isNetworkConnected(context);
				}
				
				/**
				 * Lets any ServiceCallback other than the context receive the outcome. cb is
				 * stored as given; if it is null, the later onResult or onError call throws inside
				 * handleResult, where the Throwable catch prints it, so the request ends without
				 * any callback or dialog.
				 */
				public ServiceRequestTask(Context context, List<NameValuePair>	nameValuePairList, String action, ServiceCallback cb){
								this.context = context;
								this.params = nameValuePairList;
								this.action = action;
								this.listener = cb;
								online =  AppUtils.isNetworkConnected(context);
				}

				// SAX reader that does not resolve external entities
				private static XMLReader newXmlReader() throws Exception {
								// A new factory and parser are made on every call, so each branch
								// gets its own reader and no parser state carries over between
								// branches or between tasks.
								XMLReader	reader	=	SAXParserFactory.newInstance().newSAXParser().getXMLReader();
								// The handlers match tags on localName, which is empty unless namespaces are on.
								reader.setFeature("http://xml.org/sax/features/namespaces", true);
								// Only the two entity switches are guarded. A parser that does not
								// know or support them throws SAXNotRecognizedException or
								// SAXNotSupportedException, both SAXException subclasses, and the
								// reader is then returned with its default entity handling. A
								// failure when setting the namespaces feature above is not caught
								// here; it leaves this method and ends the request through
								// executeRequest's catch.
								try	{
												reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
												reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
								} catch	(SAXException	ignored)	{
												// the parser does not offer these switches
								}
								return	reader;
				}

				/**
				 * Called from doInBackground with no arguments, and never throws: it returns null
				 * when the work finished or there was nothing to do, and the caught Exception
				 * otherwise. Conditions are tested in order and only the first match runs. An
				 * action that matches none falls through every test, leaves both output fields
				 * null and still returns null, which handleResult treats as success.
				 */
				protected Exception executeRequest(Void...	voids)	{
								// The try covers the action tests, handler construction, the fetch
								// and the parse, so any Exception from any of them, including a
								// malformed document, becomes the return value instead of reaching
								// the AsyncTask machinery.
								try	{
												// When the task was built offline nothing is fetched
												// and null is returned at once; handleResult checks
												// the same flag and shows the no-internet dialog, so
												// no request goes out.
												if(online)	{
																// Every action in this long list shares one handler
																// whose single object goes to result. Only
																// CreateUser is compared ignoring case, so
																// "createuser" takes this branch, while "joinnow"
																// matches no branch at all and completes as a
																// success with both fields null.
																if(action.equalsIgnoreCase("CreateUser")||action.equals("ForgottenPassword")	||action.equals("JoinNow")
																				||action.equals("UserLogin")||action.equals("UserPasswordReset")||action.equals("LinkToACompany")
																				||action.equals("CreateCompany")||action.equals("ConnectWithSupplier1")||action.equals("InviteKeySuppliers")
																				||action.equals("DeleteFavourites")||action.equals("DeleteSupplierLink")||action.equals("SuspendSupplier")
																				||action.equals("UnsuspendSupplier")||action.equals("Resend")||action.equals("UpdateUserSetup")
																				||action.equals("EmailOrderHistory")||action.equals("SetDefaultCompany")||action.equals("UpdateCompanyDetails")
																				||action.equals("InsertIntoBasket")||action.equals("InsertIntoCloudOrder")||action.equals("DeleteItemBasket")
																				||action.equals("InsertDeliveryAddresses")||action.equals("AddToFavourites")||action.equals("UpdateUserAddress")
																				||action.equals("DeleteUserAddress")||action.equals("CreateUserAddress")||action.equals("InsertIntoTemplate")
																				||action.equals("UpdateTemplateQty")||action.equals("DeleteFromTemplate")
																				||action.equals("TemplateBasketAdd")||action.equals("UpdateUserStatusAndAdminFlag")
																				||action.equals("ResendAuthPin")||action.equals("VerifyPin")
																				||action.equals("InviteAndCreate")||action.equals("MultiBasket")
																				||action.equals("ValidateCompanyName")||action.equals("ValidateEmailReg")
																				||action.equals("SetCheckoutDefaultDelivery")||action.equals("AddOrderHistoryToBasket")
																				||action.equals("UpdateSupplierCollection")||action.equals("setDefaultAccount")
																				||action.equals("UpdateMeetingNotes")||action.equals("SlsInvite")
																				||action.equals("RunSalesmanReport")
																				||action.equals("RequestNewAccountLog")||action.equals("GetBasketCount")
																				||action.equals("UpdateMBSelection")||action.equals("EmailTechSheet")
																				||action.equals("NotifyResponse")||action.equals("NotifyUpdateAll")||action.equals("CreateAccount")
																				|| action.equals("FetchMSURL")||action.equals("setDeliveryDepotCC"))	{
																				// Every branch repeats the same four steps in this
																				// order: new reader, new handler attached with
																				// setContentHandler, input obtained for params, then
																				// parse. The handler has to be attached before
																				// parse, because parse pushes all of its events into
																				// whichever handler is set at that moment.
																				XMLReader	xr	=	newXmlReader();
																				SessionResponseHandler sessionResponseHandler = new SessionResponseHandler();
																				xr.setContentHandler(sessionResponseHandler);
																				InputSource is = AppUtils.fetchInputSource(params);
																				// parse returns only after the whole input has been
																				// processed. If it throws part-way, the assignment
																				// below is skipped, so result keeps its earlier
																				// value, null for a task that has not run before.
																				xr.parse(is);
																				// For all actions in the shared list, the listener
																				// receives the session object as result and
																				// resultList as null.
																				result =	sessionResponseHandler.getSession();
												}	else	if(action.equals("UpdateSupplierBasket"))	{
																				// UpdateSupplierBasket's items are stored in result,
																				// not in resultList, so the callback finds them in
																				// its single-object argument, whatever type the
																				// getter returns.
																				XMLReader	xr	=	newXmlReader();
																				SupplierBasketHandler basketHandler = new SupplierBasketHandler();
																				xr.setContentHandler(basketHandler);
																				InputSource is = AppUtils.fetchInputSource(params);
																				xr.parse(is);
																				result =	basketHandler.getItems();
												}	else	if(action.equals("GetDefaultScheme"))	{
																				XMLReader	xr	=	newXmlReader();
																				// GetDefaultScheme delivers its settings object
																				// through result, leaving resultList null for this
																				// action.
																				AppSettingsHandler defaultSchemeHandler = new AppSettingsHandler();
																				xr.setContentHandler(defaultSchemeHandler);
																				InputSource is = AppUtils.fetchInputSource(params);
																				xr.parse(is);
																				result =	defaultSchemeHandler.getSettings();
												}	else	if(action.equals("ListUserDetails"))	{
																				XMLReader	xr	=	newXmlReader();
																				// ListUserDetails is answered by this branch with
																				// one user object in result.
																				UserDetailsHandler	userDetailsHandler	=	new UserDetailsHandler();
																				xr.setContentHandler(userDetailsHandler);
																				InputSource is = AppUtils.fetchInputSource(params);
																				xr.parse(is);
																				result =	userDetailsHandler.getUser();
												}	else	if(action.equals("PostLogin"))	{
																				XMLReader	xr	=	newXmlReader();
																				// PostLogin uses a handler of its own, and its
																				// response object reaches the callback as result.
																				HideMenuItemsParser postLoginResponseHandler = new HideMenuItemsParser();
																				xr.setContentHandler(postLoginResponseHandler);
																				InputSource is = AppUtils.fetchInputSource(params);
																				xr.parse(is);
																				result =	postLoginResponseHandler.getResponse();
												}	else	if(action.equals("PasswordReminder"))	{
																				XMLReader	xr	=	newXmlReader();
																				// PasswordReminder is the first branch whose output
																				// goes to resultList. From here on, each branch
																				// fills exactly one of the two fields, and the other
																				// stays null for that run.
																				QuestionsHandler questionsHandler = new QuestionsHandler();
																				xr.setContentHandler(questionsHandler);
																				InputSource is = AppUtils.fetchInputSource(params);
																				xr.parse(is);
																				// This assignment compiles only because the getter's
																				// declared type is an ArrayList. resultList is
																				// ArrayList<?>, so the callback must cast the
																				// elements itself to the type the handler builds.
																				resultList =	questionsHandler.getQuestions();
												}	else	if(action.equals("CompanySearch"))	{
																				XMLReader	xr	=	newXmlReader();
																				// CompanySearch uses CompanyListHandler, which is a
																				// different class from the CompanyListHandler2 used
																				// by the ListUserCompanies actions further down.
																				CompanyListHandler companyListHandler = new CompanyListHandler();
																				xr.setContentHandler(companyListHandler);
																				InputSource is = AppUtils.fetchInputSource(params);
																				xr.parse(is);
																				resultList =	companyListHandler.getCompanies();
												}	else	if(action.equals("CountryList"))	{
																				XMLReader	xr	=	newXmlReader();
																				CountryListHandler countryListHandler = new CountryListHandler();
																				xr.setContentHandler(countryListHandler);
																				InputSource is = AppUtils.fetchInputSource(params);
																				xr.parse(is);
																				resultList =	countryListHandler.getCountries();
												}	else	if(action.equals("PostCodeSearch"))	{
																				XMLReader	xr	=	newXmlReader();
																				// PostCodeSearch uses AddressListParser2.
																				// ListDeliveryAddresses further down uses the
																				// separate AddressListParser, and both fill
																				// resultList.
																				AddressListParser2 addressListParser = new AddressListParser2();
																				xr.setContentHandler(addressListParser);
																				InputSource is = AppUtils.fetchInputSource(params);
																				xr.parse(is);
																				resultList =	addressListParser.getAddresses();
												}	else	if(action.equals("SearchSupplier"))	{
																				XMLReader	xr	=	newXmlReader();
																				// SearchSupplier uses SupplierSearchHandler2, not
																				// the SupplierSearchHandler that the loading case of
																				// SuppliersYouMayKnow uses further down.
																				SupplierSearchHandler2 supplierSearchHandler = new SupplierSearchHandler2();
																				xr.setContentHandler(supplierSearchHandler);
																				InputSource is = AppUtils.fetchInputSource(params);
																				xr.parse(is);
																				resultList =	supplierSearchHandler.getSuppliers();
												}	else	if(action.equals("Summaryoffers"))	{
																				XMLReader	xr	=	newXmlReader();
																				// Summaryoffers and DetailOffers both produce lists
																				// in resultList, each with its own handler.
																				// DisplayOffersBySupplier further down instead puts
																				// its offers in result.
																				OfferListHandler offerListHandler = new OfferListHandler();
																				xr.setContentHandler(offerListHandler);
																				InputSource is = AppUtils.fetchInputSource(params);
																				xr.parse(is);
																				resultList =	offerListHandler.getOffers();
												}	else	if(action.equals("DetailOffers"))	{
																				XMLReader	xr	=	newXmlReader();
																				ProductOffersHandler productOffersHandler = new ProductOffersHandler();
																				xr.setContentHandler(productOffersHandler);
																				InputSource is = AppUtils.fetchInputSource(params);
																				xr.parse(is);
																				resultList =	productOffersHandler.getOffers();
												}	else	if(action.equals("ProductSearch") || action.equals("ProductSearch"))	{
																				XMLReader	xr	=	newXmlReader();
																				// Uses the same handler class as
																				// ProductSearchNoLogin further down, and both
																				// deliver the handler's response object in result
																				// rather than a list.
																				ProductListHandler2 productListHandler2 = new ProductListHandler2();
																				xr.setContentHandler(productListHandler2);
																				InputSource is = AppUtils.fetchInputSource(params);
																				xr.parse(is);
																				result =	productListHandler2.getResponse();
												}	else	if(action.equals("FavouriteSummary"))	{
																				XMLReader	xr	=	newXmlReader();
																				// FavouriteSummary and FavouriteDetail below are
																				// separate actions with separate handlers, and both
																				// return lists.
																				SupplierSummaryHandler favouriteSummaryHandler = new SupplierSummaryHandler();
																				xr.setContentHandler(favouriteSummaryHandler);
																				InputSource is = AppUtils.fetchInputSource(params);
																				xr.parse(is);
																				resultList =	favouriteSummaryHandler.getSummaries();
												}	else	if(action.equals("FavouriteDetail"))	{
																				XMLReader	xr	=	newXmlReader();
																				SupplierDetailsHandler favouriteDetailHandler = new SupplierDetailsHandler();
																				xr.setContentHandler(favouriteDetailHandler);
																				InputSource is = AppUtils.fetchInputSource(params);
																				xr.parse(is);
																				resultList =	favouriteDetailHandler.getDetails();
												}	else	if(action.equals("ListUserCompanies") || action.equals("ListUserCompaniesBrowse"))	{
																				XMLReader	xr	=	newXmlReader();
																				// ListUserCompanies and ListUserCompaniesBrowse
																				// share this handler. ListUserCompaniesAdmin further
																				// down builds the same handler class in its own
																				// branch, so all three deliver the same kind of
																				// list.
																				CompanyListHandler2 companyListHandler2 = new CompanyListHandler2();
																				xr.setContentHandler(companyListHandler2);
																				InputSource is = AppUtils.fetchInputSource(params);
																				xr.parse(is);
																				resultList =	companyListHandler2.getCompanies();
												}	else	if(action.equals("SuppliersYouMayKnow")&&!YouMayKnowSupplierList.isLoading)	{
																				// SuppliersYouMayKnow has two branches, chosen by
																				// the static YouMayKnowSupplierList.isLoading. The
																				// flag is read here on the background thread when
																				// the task runs, not when it was built. When it is
																				// false, the status-count handler fills resultList.
																				// When it is true, this test fails and the action
																				// reaches the later SuppliersYouMayKnow branch.
																				XMLReader	xr	=	newXmlReader();
																				StatusCountsHandler statusCountsHandler = new StatusCountsHandler();
																				xr.setContentHandler(statusCountsHandler);
																				InputSource is = AppUtils.fetchInputSource(params);
																				xr.parse(is);
																				resultList =	statusCountsHandler.getStatusCounts();
												}	else	if(action.equals("ListSuppliersByStatus"))	{
																				XMLReader	xr	=	newXmlReader();
																				// ListSuppliersByStatus sits between the two
																				// SuppliersYouMayKnow tests; its position does not
																				// matter because its action name differs from both.
																				SuppliersHandler suppliersHandler = new SuppliersHandler();
																				xr.setContentHandler(suppliersHandler);
																				InputSource is = AppUtils.fetchInputSource(params);
																				xr.parse(is);
																				resultList =	suppliersHandler.getSuppliers();
												}	else	if(action.equals("SuppliersYouMayKnow")&&YouMayKnowSupplierList.isLoading)	{
																				// Reached only when isLoading is true, since the
																				// earlier test already covered the false case. Both
																				// cases fill resultList, so the callback always gets
																				// a list for this action, but it comes from a
																				// different handler depending on the flag at run
																				// time.
																				XMLReader	xr	=	newXmlReader();
																				SupplierSearchHandler knownSupplierHandler = new SupplierSearchHandler();
																				xr.setContentHandler(knownSupplierHandler);
																				InputSource is = AppUtils.fetchInputSource(params);
																				xr.parse(is);
																				resultList =	knownSupplierHandler.getSuppliers();
												}	else	if(action.equals("ListReason"))	{
																				XMLReader	xr	=	newXmlReader();
																				// ListReason returns its stop reasons as a list in
																				// resultList.
																				StopReasonHandler stopReasonHandler = new StopReasonHandler();
																				xr.setContentHandler(stopReasonHandler);
																				InputSource is = AppUtils.fetchInputSource(params);
																				xr.parse(is);
																				resultList =	stopReasonHandler.getStopReasons();
												}	else	if(action.equals("SupplierListBrowse"))	{
																				XMLReader	xr	=	newXmlReader();
																				// SupplierListBrowse is parsed by its own supplier
																				// handler, which is distinct from both search
																				// handlers used above.
																				SupplierXmlHandler supplierXmlHandler = new SupplierXmlHandler();
																				xr.setContentHandler(supplierXmlHandler);
																				InputSource is = AppUtils.fetchInputSource(params);
																				xr.parse(is);
																				resultList =	supplierXmlHandler.getSuppliers();
												}	else	if(action.equals("RowsPerPage"))	{
																				XMLReader	xr	=	newXmlReader();
																				// RowsPerPage returns a list of enum entries through
																				// resultList.
																				EnumXmlHandler enumXmlHandler = new EnumXmlHandler();
																				xr.setContentHandler(enumXmlHandler);
																				InputSource is = AppUtils.fetchInputSource(params);
																				xr.parse(is);
																				resultList =	enumXmlHandler.getEnums();
												}	else	if(action.equals("ProductCategoryList") || action.equals("ProductCategoryList1"))	{
																				XMLReader	xr	=	newXmlReader();
																				// ProductCategoryList and ProductCategoryList1 share
																				// this branch and handler, so the callback tells
																				// them apart only by the action string it receives.
																				CategoryXmlHandler categoryXmlHandler = new CategoryXmlHandler();
																				xr.setContentHandler(categoryXmlHandler);
																				InputSource is = AppUtils.fetchInputSource(params);
																				xr.parse(is);
																				resultList =	categoryXmlHandler.getCategories();
												}	else	if(action.equals("SubProductCategoryList"))	{
																				XMLReader	xr	=	newXmlReader();
																				// SubProductCategoryList, SubProductCategoryList2
																				// and SubProductCategoryList3 each build a new
																				// SubCategoryXmlHandler. The three branches are
																				// identical apart from the action name passed back
																				// to the callback.
																				SubCategoryXmlHandler subCategoryXmlHandler = new SubCategoryXmlHandler();
																				xr.setContentHandler(subCategoryXmlHandler);
																				InputSource is = AppUtils.fetchInputSource(params);
																				xr.parse(is);
																				resultList =	subCategoryXmlHandler.getSubCategories();
												}	else	if(action.equals("SubProductCategoryList2"))	{
																				XMLReader	xr	=	newXmlReader();
																				SubCategoryXmlHandler subCategoryXmlHandler = new SubCategoryXmlHandler();
																				xr.setContentHandler(subCategoryXmlHandler);
																				InputSource is = AppUtils.fetchInputSource(params);
																				xr.parse(is);
																				resultList =	subCategoryXmlHandler.getSubCategories();
												}	else	if(action.equals("SubProductCategoryList3"))	{
																				XMLReader	xr	=	newXmlReader();
																				SubCategoryXmlHandler subCategoryXmlHandler = new SubCategoryXmlHandler();
																				xr.setContentHandler(subCategoryXmlHandler);
																				InputSource is = AppUtils.fetchInputSource(params);
																				xr.parse(is);
																				resultList =	subCategoryXmlHandler.getSubCategories();
												}	else	if(action.equals("ListProductRange"))	{
																				XMLReader	xr	=	newXmlReader();
																				// ListProductRange and ListProductBrand below each
																				// return their own list through resultList.
																				RangeXmlHandler rangeXmlHandler = new RangeXmlHandler();
																				xr.setContentHandler(rangeXmlHandler);
																				InputSource is = AppUtils.fetchInputSource(params);
																				xr.parse(is);
																				resultList =	rangeXmlHandler.getRanges();
												}	else	if(action.equals("ListProductBrand"))	{
																				XMLReader	xr	=	newXmlReader();
																				BrandXmlHandler brandXmlHandler = new BrandXmlHandler();
																				xr.setContentHandler(brandXmlHandler);
																				InputSource is = AppUtils.fetchInputSource(params);
																				xr.parse(is);
																				resultList =	brandXmlHandler.getBrands();
												}	else	if(action.equals("OrderHistorySummary")||action.equals("InvoiceHistorySummary"))	{
																				XMLReader	xr	=	newXmlReader();
																				// OrderHistorySummary and InvoiceHistorySummary
																				// share this handler, and the OrderHistoryDetails
																				// and InvoiceHistoryDetails branch below follows the
																				// same pairing.
																				OrderSummaryHandler orderSummaryHandler = new OrderSummaryHandler();
																				xr.setContentHandler(orderSummaryHandler);
																				InputSource is = AppUtils.fetchInputSource(params);
																				xr.parse(is);
																				resultList =	orderSummaryHandler.getSummaries();
												}	else	if(action.equals("OrderHistoryDetails")||action.equals("InvoiceHistoryDetails"))	{
																				XMLReader	xr	=	newXmlReader();
																				// Both details actions return lists. The callback
																				// receives the action name to tell whether order or
																				// invoice history was requested.
																				OrderDetailsHandler orderDetailsHandler = new OrderDetailsHandler();
																				xr.setContentHandler(orderDetailsHandler);
																				InputSource is = AppUtils.fetchInputSource(params);
																				xr.parse(is);
																				resultList =	orderDetailsHandler.getDetails();
												}	else	if(action.equals("ListUserCompaniesAdmin"))	{
																				XMLReader	xr	=	newXmlReader();
																				// Same handler class and same output field as the
																				// ListUserCompanies branch, kept separate only under
																				// its own action name.
																				CompanyListHandler2 companyListHandler2 = new CompanyListHandler2();
																				xr.setContentHandler(companyListHandler2);
																				InputSource is = AppUtils.fetchInputSource(params);
																				xr.parse(is);
																				resultList =	companyListHandler2.getCompanies();
												}	else	if(action.equals("CompanyDetails"))	{
																				XMLReader	xr	=	newXmlReader();
																				// CompanyDetails delivers a list through resultList.
																				// DisplayDefaultCompany further down delivers a
																				// single company through result.
																				CompanyResponseHandler companyResponseHandler = new CompanyResponseHandler();
																				xr.setContentHandler(companyResponseHandler);
																				InputSource is = AppUtils.fetchInputSource(params);
																				xr.parse(is);
																				resultList =	companyResponseHandler.getCompanies();
												}	else	if(action.equals("CloudFinalize"))	{
																				XMLReader	xr	=	newXmlReader();
																				// The handler is given context cast to Activity, so
																				// this action needs a task built with an Activity
																				// context. Any other Context throws
																				// ClassCastException at this point, which is
																				// returned and reported through onError. The handler
																				// is constructed on the background thread.
																				BasketHandler basketHandler = new BasketHandler(	(Activity)	context	);
																				xr.setContentHandler(basketHandler);
																				InputSource is = AppUtils.fetchInputSource(params);
																				xr.parse(is);
																				result =	basketHandler.getResponse();
												}	else	if(action.equals("EditBasket"))	{
																				XMLReader	xr	=	newXmlReader();
																				// EditBasket's results arrive as a list, unlike the
																				// basket actions in the shared list, which return a
																				// session object.
																				ItemsResponseHandler editBasketHandler = new ItemsResponseHandler();
																				xr.setContentHandler(editBasketHandler);
																				InputSource is = AppUtils.fetchInputSource(params);
																				xr.parse(is);
																				resultList =	editBasketHandler.getResults();
												}	else	if(action.equals("ListSellingUnits"))	{
																				XMLReader	xr	=	newXmlReader();
																				// ListSellingUnits fills resultList with the units
																				// its handler collects.
																				UnitsHandler unitsHandler = new UnitsHandler();
																				xr.setContentHandler(unitsHandler);
																				InputSource is = AppUtils.fetchInputSource(params);
																				xr.parse(is);
																				resultList =	unitsHandler.getUnits();
												}	else	if(action.equals("GetDefaultDelivery"))	{
																				XMLReader	xr	=	newXmlReader();
																				// GetDefaultDelivery uses DeliveryAddressParser and
																				// returns a list. ListLocationAddress further down
																				// uses a different handler and returns through
																				// result.
																				DeliveryAddressParser deliveryAddressParser = new DeliveryAddressParser();
																				xr.setContentHandler(deliveryAddressParser);
																				InputSource is = AppUtils.fetchInputSource(params);
																				xr.parse(is);
																				resultList =	deliveryAddressParser.getAddresses();
												}	else	if(action.equals("PriceMatrix"))	{
																				XMLReader	xr	=	newXmlReader();
																				// PriceMatrix and CalculatePrice below both fill
																				// resultList, each from its own parser.
																				MatrixProductParser matrixProductParser = new MatrixProductParser();
																				xr.setContentHandler(matrixProductParser);
																				InputSource is = AppUtils.fetchInputSource(params);
																				xr.parse(is);
																				resultList =	matrixProductParser.getProducts();
												}	else	if(action.equals("CalculatePrice"))	{
																				XMLReader	xr	=	newXmlReader();
																				PriceXmlHandler priceXmlHandler = new PriceXmlHandler();
																				xr.setContentHandler(priceXmlHandler);
																				InputSource is = AppUtils.fetchInputSource(params);
																				xr.parse(is);
																				resultList =	priceXmlHandler.getPriceResults();
												}	else	if(action.equals("DeliveryDates"))	{
																				XMLReader	xr	=	newXmlReader();
																				// DeliveryDates delivers a single response object
																				// through result.
																				ShippingOptionsHandler shippingOptionsHandler = new ShippingOptionsHandler();
																				xr.setContentHandler(shippingOptionsHandler);
																				InputSource is = AppUtils.fetchInputSource(params);
																				xr.parse(is);
																				result =	shippingOptionsHandler.getResponse();
												}	else	if(action.equals("ListDeliveryOptionsText"))	{
																				XMLReader	xr	=	newXmlReader();
																				// ListDeliveryOptionsText fills resultList with the
																				// option texts from its parser.
																				OptionsParser optionsParser = new OptionsParser();
																				xr.setContentHandler(optionsParser);
																				InputSource is = AppUtils.fetchInputSource(params);
																				xr.parse(is);
																				resultList =	optionsParser.getResults();
												}	else	if(action.equals("ListDeliveryAddresses"))	{
																				XMLReader	xr	=	newXmlReader();
																				AddressListParser addressListParser = new AddressListParser();
																				xr.setContentHandler(addressListParser);
																				InputSource is = AppUtils.fetchInputSource(params);
																				xr.parse(is);
																				resultList =	addressListParser.getAddresses();
												}	else	if(action.equals("DisplayProductDetails"))	{
																				XMLReader	xr	=	newXmlReader();
																				// DisplayProductDetails fills resultList.
																				// DisplayRelatedItems is handled much further down
																				// by a catalog handler that writes result instead.
																				RelatedItemsParser relatedItemsParser = new RelatedItemsParser();
																				xr.setContentHandler(relatedItemsParser);
																				InputSource is = AppUtils.fetchInputSource(params);
																				xr.parse(is);
																				resultList =	relatedItemsParser.getItems();
												}	else	if(action.equals("DisplayDefaultCompany"))	{
																				XMLReader	xr	=	newXmlReader();
																				// DisplayDefaultCompany returns one company object
																				// in result.
																				CompanyDetailHandler companyDetailHandler = new CompanyDetailHandler();
																				xr.setContentHandler(companyDetailHandler);
																				InputSource is = AppUtils.fetchInputSource(params);
																				xr.parse(is);
																				result =	companyDetailHandler.getCompany();
												}	else	if(action.equals("ListCompanyAddress")||action.equals("ListUserAddresses"))	{
																				XMLReader	xr	=	newXmlReader();
																				// ListCompanyAddress and ListUserAddresses share
																				// this parser and both fill resultList.
																				AddressParser addressParser = new AddressParser();
																				xr.setContentHandler(addressParser);
																				InputSource is = AppUtils.fetchInputSource(params);
																				xr.parse(is);
																				resultList =	addressParser.getAddresses();
												}	else	if(action.equals("DisplayTemplateList"))	{
																				XMLReader	xr	=	newXmlReader();
																				// DisplayTemplateList and DisplayTemplateDetails
																				// below use separate handlers. The template edits in
																				// the shared list at the top use the session handler
																				// instead.
																				TemplateListHandler templateListHandler = new TemplateListHandler();
																				xr.setContentHandler(templateListHandler);
																				InputSource is = AppUtils.fetchInputSource(params);
																				xr.parse(is);
																				resultList =	templateListHandler.getTemplates();
												}	else	if(action.equals("DisplayTemplateDetails"))	{
																				XMLReader	xr	=	newXmlReader();
																				DetailsHandler detailsHandler = new DetailsHandler();
																				xr.setContentHandler(detailsHandler);
																				InputSource is = AppUtils.fetchInputSource(params);
																				xr.parse(is);
																				resultList =	detailsHandler.getDetails();
												}	else	if(action.equals("UserStatusByCmp"))	{
																				XMLReader	xr	=	newXmlReader();
																				// UserStatusByCmp returns its users as a list
																				// through resultList.
																				UserListHandler userListHandler = new UserListHandler();
																				xr.setContentHandler(userListHandler);
																				InputSource is = AppUtils.fetchInputSource(params);
																				xr.parse(is);
																				resultList =	userListHandler.getUsers();
												}	else	if(action.equals("ListUserDetails"))	{
																				XMLReader	xr	=	newXmlReader();
																				CustomerListHandler customerListHandler = new CustomerListHandler();
																				xr.setContentHandler(customerListHandler);
																				InputSource is = AppUtils.fetchInputSource(params);
																				xr.parse(is);
																				resultList =	customerListHandler.getCustomers();
												}	else	if(action.equals("UsrCmpStatus"))	{
																				XMLReader	xr	=	newXmlReader();
																				// UsrCmpStatus returns statuses as a list; its
																				// action name differs from UserStatusByCmp above, so
																				// the two never collide.
																				StatusHandler statusHandler = new StatusHandler();
																				xr.setContentHandler(statusHandler);
																				InputSource is = AppUtils.fetchInputSource(params);
																				xr.parse(is);
																				resultList =	statusHandler.getStatuses();
												}	else	if(action.equals("DisplayTechSheet"))	{
																				XMLReader	xr	=	newXmlReader();
																				// DisplayTechSheet returns a single object in
																				// result, while EmailTechSheet is one of the session
																				// actions at the top.
																				TechSheetParser techSheetParser = new TechSheetParser();
																				xr.setContentHandler(techSheetParser);
																				InputSource is = AppUtils.fetchInputSource(params);
																				xr.parse(is);
																				result =	techSheetParser.getTechSheet();
												}	else	if(action.equals("DisplayTc"))	{
																				XMLReader	xr	=	newXmlReader();
																				// DisplayTc and DisplayPp below are handled the same
																				// way: a UrlHandler whose getUrl value goes into
																				// result, with only the action name differing.
																				UrlHandler urlHandler = new UrlHandler();
																				xr.setContentHandler(urlHandler);
																				InputSource is = AppUtils.fetchInputSource(params);
																				xr.parse(is);
																				result =	urlHandler.getUrl();
												}	else	if(action.equals("DisplayPp"))	{
																				XMLReader	xr	=	newXmlReader();
																				UrlHandler urlHandler = new UrlHandler();
																				xr.setContentHandler(urlHandler);
																				InputSource is = AppUtils.fetchInputSource(params);
																				xr.parse(is);
																				result =	urlHandler.getUrl();
												}	else	if(action.equals("CheckForExistingSku"))	{
																				XMLReader	xr	=	newXmlReader();
																				// CheckForExistingSku returns a single product
																				// object in result.
																				ProductXmlHandler productXmlHandler = new ProductXmlHandler();
																				xr.setContentHandler(productXmlHandler);
																				InputSource is = AppUtils.fetchInputSource(params);
																				xr.parse(is);
																				result =	productXmlHandler.getProduct();
												}	else	if(action.equals("CascadeList"))	{
																				XMLReader	xr	=	newXmlReader();
																				// CascadeList returns one feature object in result.
																				FeatureXmlHandler featureXmlHandler = new FeatureXmlHandler();
																				xr.setContentHandler(featureXmlHandler);
																				InputSource is = AppUtils.fetchInputSource(params);
																				xr.parse(is);
																				result =	featureXmlHandler.getFeature();
												}	else	if(action.equals("DisplayOffersBySupplier"))	{
																				XMLReader	xr	=	newXmlReader();
																				// DisplayOffersBySupplier puts its offers in result,
																				// although the other offer actions above return
																				// lists.
																				OffersHandler offersHandler = new OffersHandler();
																				xr.setContentHandler(offersHandler);
																				InputSource is = AppUtils.fetchInputSource(params);
																				xr.parse(is);
																				result =	offersHandler.getOffers();
												}	else	if(action.equals("OffersCategory"))	{
																				XMLReader	xr	=	newXmlReader();
																				// OffersCategory and OffersProduct below both return
																				// through result, each from its own handler.
																				CategoriesHandler categoriesHandler = new CategoriesHandler();
																				xr.setContentHandler(categoriesHandler);
																				InputSource is = AppUtils.fetchInputSource(params);
																				xr.parse(is);
																				result =	categoriesHandler.getCategories();
												}	else	if(action.equals("OffersProduct"))	{
																				XMLReader	xr	=	newXmlReader();
																				ProductListHandler productListHandler = new ProductListHandler();
																				xr.setContentHandler(productListHandler);
																				InputSource is = AppUtils.fetchInputSource(params);
																				xr.parse(is);
																				result =	productListHandler.getProducts();
												}	else	if(action.equals("PrePlus"))	{
																				XMLReader	xr	=	newXmlReader();
																				// PrePlus and PrePlus1 use different handler
																				// classes; each returns the response object in
																				// result.
																				FeaturesHandler featuresHandler = new FeaturesHandler();
																				xr.setContentHandler(featuresHandler);
																				InputSource is = AppUtils.fetchInputSource(params);
																				xr.parse(is);
																				result =	featuresHandler.getResponse();
												}	else	if(action.equals("PrePlus1"))	{
																				XMLReader	xr	=	newXmlReader();
																				FeaturesValuesHandler featuresValuesHandler = new FeaturesValuesHandler();
																				xr.setContentHandler(featuresValuesHandler);
																				InputSource is = AppUtils.fetchInputSource(params);
																				xr.parse(is);
																				result =	featuresValuesHandler.getResponse();
												}	else	if(action.equals("CheckoutSummary"))	{
																				XMLReader	xr	=	newXmlReader();
																				// CheckoutSummary returns one response object in
																				// result.
																				CheckoutHandler checkoutHandler = new CheckoutHandler();
																				xr.setContentHandler(checkoutHandler);
																				InputSource is = AppUtils.fetchInputSource(params);
																				xr.parse(is);
																				result =	checkoutHandler.getResponse();
												}	else	if(action.equals("ShowHelpVideo"))	{
																				XMLReader	xr	=	newXmlReader();
																				// ShowHelpVideo returns its list of videos through
																				// resultList.
																				HelpVideoParser helpVideoParser = new HelpVideoParser();
																				xr.setContentHandler(helpVideoParser);
																				InputSource is = AppUtils.fetchInputSource(params);
																				xr.parse(is);
																				resultList =	helpVideoParser.getHelpVideos();
												}	else	if(action.equals("ListCompanyAccountSearch"))	{
																				XMLReader	xr	=	newXmlReader();
																				// ListCompanyAccountSearch uses CompanyListParser, a
																				// third company parser distinct from the two
																				// handlers used above, and fills resultList.
																				CompanyListParser companyListParser = new CompanyListParser();
																				xr.setContentHandler(companyListParser);
																				InputSource is = AppUtils.fetchInputSource(params);
																				xr.parse(is);
																				resultList =	companyListParser.getCompanies();
												}	else	if(action.equals("OrderAllMsg"))	{
																				XMLReader	xr	=	newXmlReader();
																				// OrderAllMsg and ContactUs below each return a
																				// response object in result.
																				MessageResponseHandler messageResponseHandler = new MessageResponseHandler();
																				xr.setContentHandler(messageResponseHandler);
																				InputSource is = AppUtils.fetchInputSource(params);
																				xr.parse(is);
																				result =	messageResponseHandler.getResponse();
												}	else	if(action.equals("ContactUs"))	{
																				XMLReader	xr	=	newXmlReader();
																				ContactResponseHandler contactResponseHandler = new ContactResponseHandler();
																				xr.setContentHandler(contactResponseHandler);
																				InputSource is = AppUtils.fetchInputSource(params);
																				xr.parse(is);
																				result =	contactResponseHandler.getResponse();
												}	else	if(action.contains("ListExtra"))	{
																				// This test and the next two use contains instead of
																				// equals, so any action with the substring matches;
																				// for example, "ListExtraOptions" would be parsed
																				// here. They only see actions that no earlier exact
																				// test took, and they take matching actions before
																				// any of the exact tests that follow.
																				XMLReader	xr	=	newXmlReader();
																				ProductExtrasParser productExtrasParser = new ProductExtrasParser();
																				xr.setContentHandler(productExtrasParser);
																				InputSource is = AppUtils.fetchInputSource(params);
																				xr.parse(is);
																				result =	productExtrasParser.getResponse();
												}	else	if(action.contains("AccountChangeMenu1"))	{
																				XMLReader	xr	=	newXmlReader();
																				// Because contains is used, "AccountChangeMenu10"
																				// and "AccountChangeMenu12" also reach this branch,
																				// since both contain "AccountChangeMenu1".
																				UserAccountsHandler userAccountsHandler = new UserAccountsHandler();
																				xr.setContentHandler(userAccountsHandler);
																				InputSource is = AppUtils.fetchInputSource(params);
																				xr.parse(is);
																				result =	userAccountsHandler.getUserAccounts();
												}	else	if(action.contains("OverrideTypes"))	{
																				XMLReader	xr	=	newXmlReader();
																				// Any action containing "OverrideTypes" reaches this
																				// handler. ListMeetingStatus further down uses the
																				// separately named OverrideTypesHandler with
																				// getTypes.
																				OverrideTypesHandler2 overrideTypesHandler2 = new OverrideTypesHandler2();
																				xr.setContentHandler(overrideTypesHandler2);
																				InputSource is = AppUtils.fetchInputSource(params);
																				xr.parse(is);
																				result =	overrideTypesHandler2.getOverrideTypes();
												}	else	if(action.equals("getPdqno"))	{
																				XMLReader	xr	=	newXmlReader();
																				// equals is case-sensitive, so only the exact
																				// lower-case-first "getPdqno" matches; "GetPdqno"
																				// goes on through the remaining tests.
																				PdqnoHandler pdqnoHandler = new PdqnoHandler();
																				xr.setContentHandler(pdqnoHandler);
																				InputSource is = AppUtils.fetchInputSource(params);
																				xr.parse(is);
																				result =	pdqnoHandler.getResponse();
												}	else	if(action.equals("ListMeetingStatus"))	{
																				XMLReader	xr	=	newXmlReader();
																				// ListMeetingStatus uses this handler and returns
																				// its types through result.
																				OverrideTypesHandler overrideTypesHandler = new OverrideTypesHandler();
																				xr.setContentHandler(overrideTypesHandler);
																				InputSource is = AppUtils.fetchInputSource(params);
																				xr.parse(is);
																				result =	overrideTypesHandler.getTypes();
												}	else	if(action.equals("DisplayMeetingNotesHist"))	{
																				XMLReader	xr	=	newXmlReader();
																				// DisplayMeetingNotesHist returns the notes object
																				// in result, while UpdateMeetingNotes is one of the
																				// session actions at the top.
																				MeetingNotesParser meetingNotesParser = new MeetingNotesParser();
																				xr.setContentHandler(meetingNotesParser);
																				InputSource is = AppUtils.fetchInputSource(params);
																				xr.parse(is);
																				result =	meetingNotesParser.getNotes();
												}	else	if(action.equals("ListLocationAddress"))	{
																				XMLReader	xr	=	newXmlReader();
																				// ListLocationAddress returns through result, unlike
																				// the address actions above that return lists.
																				DeliveryAddressesHandler deliveryAddressesHandler = new DeliveryAddressesHandler();
																				xr.setContentHandler(deliveryAddressesHandler);
																				InputSource is = AppUtils.fetchInputSource(params);
																				xr.parse(is);
																				result =	deliveryAddressesHandler.getAddresses();
												}	else	if(action.equals("InviteUserDisplay"))	{
																				XMLReader	xr	=	newXmlReader();
																				// InviteUserDisplay returns the invite response
																				// object in result.
																				UserAccountParser userAccountParser = new UserAccountParser();
																				xr.setContentHandler(userAccountParser);
																				InputSource is = AppUtils.fetchInputSource(params);
																				xr.parse(is);
																				result =	userAccountParser.getInviteResponse();
												}	else	if(action.equals("ListMBCodes"))	{
																				XMLReader	xr	=	newXmlReader();
																				// ListMBCodes returns its SKU collection through
																				// result, not resultList, whatever type the getter
																				// has.
																				SkuListParser skuListParser = new SkuListParser();
																				xr.setContentHandler(skuListParser);
																				InputSource is = AppUtils.fetchInputSource(params);
																				xr.parse(is);
																				result =	skuListParser.getSkus();
												}	else	if(action.equals("DisplayCustAccountInfo"))	{
																				XMLReader	xr	=	newXmlReader();
																				// DisplayCustAccountInfo returns one response object
																				// in result.
																				CustomerAccountHandler customerAccountHandler = new CustomerAccountHandler();
																				xr.setContentHandler(customerAccountHandler);
																				InputSource is = AppUtils.fetchInputSource(params);
																				xr.parse(is);
																				result =	customerAccountHandler.getResponse();
												}	else	if(action.equals("ListCollectionDates"))	{
																				XMLReader	xr	=	newXmlReader();
																				// ListCollectionDates and ListCollectionTimes below
																				// both use result, each from its own handler.
																				CollectionDatesHandler collectionDatesHandler = new CollectionDatesHandler();
																				xr.setContentHandler(collectionDatesHandler);
																				InputSource is = AppUtils.fetchInputSource(params);
																				xr.parse(is);
																				result =	collectionDatesHandler.getDates();
												}	else	if(action.equals("ListCollectionTimes"))	{
																				XMLReader	xr	=	newXmlReader();
																				CollectionTimesHandler collectionTimesHandler = new CollectionTimesHandler();
																				xr.setContentHandler(collectionTimesHandler);
																				InputSource is = AppUtils.fetchInputSource(params);
																				xr.parse(is);
																				result =	collectionTimesHandler.getTimes();
												}	else	if(action.equals("NotifyUser"))	{
																				XMLReader	xr	=	newXmlReader();
																				// Only the exact names NotifyUser, NotifyList and
																				// NotifyUpdate reach these three branches.
																				// "NotifyUpdateAll" and "NotifyResponse" were
																				// already taken by the session list at the top.
																				UnreadNotifyHandler unreadNotifyHandler = new UnreadNotifyHandler();
																				xr.setContentHandler(unreadNotifyHandler);
																				InputSource is = AppUtils.fetchInputSource(params);
																				xr.parse(is);
																				result =	unreadNotifyHandler.getResponse();
												}	else	if(action.equals("NotifyList"))	{
																				XMLReader	xr	=	newXmlReader();
																				NotifyHandler notifyHandler = new NotifyHandler();
																				xr.setContentHandler(notifyHandler);
																				InputSource is = AppUtils.fetchInputSource(params);
																				xr.parse(is);
																				result =	notifyHandler.getResponse();
												}	else	if(action.equals("NotifyUpdate"))	{
																				XMLReader	xr	=	newXmlReader();
																				NotifyUpdateHandler notifyUpdateHandler = new NotifyUpdateHandler();
																				xr.setContentHandler(notifyUpdateHandler);
																				InputSource is = AppUtils.fetchInputSource(params);
																				xr.parse(is);
																				result =	notifyUpdateHandler.getResponse();
												}	else	if(action.equals("CountProductOptions"))	{
																				XMLReader	xr	=	newXmlReader();
																				// CountProductOptions and CountProductOptions1 are
																				// matched exactly and use different handlers, so the
																				// trailing digit picks the parser.
																				TitlesResponseHandler titlesResponseHandler = new TitlesResponseHandler();
																				xr.setContentHandler(titlesResponseHandler);
																				InputSource is = AppUtils.fetchInputSource(params);
																				xr.parse(is);
																				result =	titlesResponseHandler.getResponse();
												}	else	if(action.equals("CountProductOptions1"))	{
																				XMLReader	xr	=	newXmlReader();
																				OptionsResponseHandler optionsResponseHandler = new OptionsResponseHandler();
																				xr.setContentHandler(optionsResponseHandler);
																				InputSource is = AppUtils.fetchInputSource(params);
																				xr.parse(is);
																				result =	optionsResponseHandler.getResponse();
												}	else	if(action.equals("ListOptionValues"))	{
																				XMLReader	xr	=	newXmlReader();
																				// ListOptionValues returns one response object in
																				// result.
																				ValuesParser valuesParser = new ValuesParser();
																				xr.setContentHandler(valuesParser);
																				InputSource is = AppUtils.fetchInputSource(params);
																				xr.parse(is);
																				result =	valuesParser.getResponse();
												}	else	if(action.equals("FetchChildSKu"))	{
																				XMLReader	xr	=	newXmlReader();
																				// The comparison is case-sensitive with a capital K,
																				// so "FetchChildSku" would match no branch and
																				// complete with both fields null.
																				ProductHandler productHandler = new ProductHandler();
																				xr.setContentHandler(productHandler);
																				InputSource is = AppUtils.fetchInputSource(params);
																				xr.parse(is);
																				result =	productHandler.getProduct();
												}	else	if(action.equals("CountFilters"))	{
																				XMLReader	xr	=	newXmlReader();
																				// CountFilters returns a single response through
																				// result. DisplayFilters and ListFilterVariants
																				// below return a list through resultList.
																				FilterResponseHandler filterResponseHandler = new FilterResponseHandler();
																				xr.setContentHandler(filterResponseHandler);
																				InputSource is = AppUtils.fetchInputSource(params);
																				xr.parse(is);
																				result =	filterResponseHandler.getResponse();
												}	else	if(action.equals("DisplayFilters")||action.equals("ListFilterVariants"))	{
																				XMLReader	xr	=	newXmlReader();
																				FilterListHandler filtersHandler = new FilterListHandler();
																				xr.setContentHandler(filtersHandler);
																				InputSource is = AppUtils.fetchInputSource(params);
																				xr.parse(is);
																				resultList =	filtersHandler.getFilters();
												}	else	if(action.equals("DisplayLockerList"))	{
																				XMLReader	xr	=	newXmlReader();
																				// DisplayLockerList returns its response object in
																				// result.
																				LockerListParser lockerListParser = new LockerListParser();
																				xr.setContentHandler(lockerListParser);
																				InputSource is = AppUtils.fetchInputSource(params);
																				xr.parse(is);
																				result =	lockerListParser.getResponse();
												}	else	if(action.equals("ProductSearchNoLogin"))	{
																				XMLReader	xr	=	newXmlReader();
																				// Same handler class as the ProductSearch branch, so
																				// both searches give the callback the same kind of
																				// response object in result.
																				ProductListHandler2 productListHandler2 = new ProductListHandler2();
																				xr.setContentHandler(productListHandler2);
																				InputSource is = AppUtils.fetchInputSource(params);
																				xr.parse(is);
																				result =	productListHandler2.getResponse();
												}	else	if(action.equals("ListDepotCodes"))	{
																				XMLReader	xr	=	newXmlReader();
																				// ListDepotCodes, ListPriceListCodes and
																				// ListCurrencyCodes each use their own handler and
																				// return through result.
																				DepotListHandler depotCodesHandler = new DepotListHandler();
																				xr.setContentHandler(depotCodesHandler);
																				InputSource is = AppUtils.fetchInputSource(params);
																				xr.parse(is);
																				result =	depotCodesHandler.getResponse();
												}	else	if(action.equals("ListPriceListCodes"))	{
																				XMLReader	xr	=	newXmlReader();
																				PricelistParser pricelistParser = new PricelistParser();
																				xr.setContentHandler(pricelistParser);
																				InputSource is = AppUtils.fetchInputSource(params);
																				xr.parse(is);
																				result =	pricelistParser.getResponse();
												}	else	if(action.equals("ListCurrencyCodes"))	{
																				XMLReader	xr	=	newXmlReader();
																				CurrencyResponseHandler currencyResponseHandler = new CurrencyResponseHandler();
																				xr.setContentHandler(currencyResponseHandler);
																				InputSource is = AppUtils.fetchInputSource(params);
																				xr.parse(is);
																				result =	currencyResponseHandler.getResponse();
												}	else	if(action.equals("DisplayDocLibrary"))	{
																				XMLReader	xr	=	newXmlReader();
																				// DisplayDocLibrary returns its media items through
																				// result, not resultList.
																				MediaParser mediaParser = new MediaParser();
																				xr.setContentHandler(mediaParser);
																				InputSource is = AppUtils.fetchInputSource(params);
																				xr.parse(is);
																				result =	mediaParser.getMediaItems();
												}	else	if(action.equals("showDepotFreeStock"))	{
																				XMLReader	xr	=	newXmlReader();
																				// Matched case-sensitively with a lower-case first
																				// letter, like showVariantSkus below.
																				DepotStockParser depotStockParser = new DepotStockParser();
																				xr.setContentHandler(depotStockParser);
																				InputSource is = AppUtils.fetchInputSource(params);
																				xr.parse(is);
																				result =	depotStockParser.getResponse();
												}	else	if(action.equals("showVariantSkus")||action.equals("DisplayRelatedItems"))	{
																				XMLReader	xr	=	newXmlReader();
																				// showVariantSkus and DisplayRelatedItems share this
																				// handler and return the catalog object in result.
																				ProductCatalogHandler productCatalogHandler = new ProductCatalogHandler();
																				xr.setContentHandler(productCatalogHandler);
																				InputSource is = AppUtils.fetchInputSource(params);
																				xr.parse(is);
																				result =	productCatalogHandler.getCatalog();
												}	else	if(action.equals("PaymentCardAddress"))	{
																				XMLReader	xr	=	newXmlReader();
																				// PaymentCardAddress returns one address object in
																				// result.
																				PaymentCardAddressParser paymentCardAddressParser = new PaymentCardAddressParser();
																				xr.setContentHandler(paymentCardAddressParser);
																				InputSource is = AppUtils.fetchInputSource(params);
																				xr.parse(is);
																				result =	paymentCardAddressParser.getAddress();
												}	else	if(action.equals("PaymentAPI"))	{
																				XMLReader	xr	=	newXmlReader();
																				// Last action test. An action that reaches this
																				// point without matching leaves both fields null and
																				// returns null.
																				SagePayResponseParser sagePayResponseParser = new SagePayResponseParser();
																				xr.setContentHandler(sagePayResponseParser);
																				InputSource is = AppUtils.fetchInputSource(params);
																				xr.parse(is);
																				result =	sagePayResponseParser.getResponse();
												}
																} 
												} catch	(Exception	e)	{
																// The exception is returned, not rethrown, so it
																// crosses from doInBackground to onPostExecute as
																// the task's result value. Output fields that were
																// not yet written stay null.
																return	e;
												}
								// Reached on success, on an action that matched no branch, and
								// when offline. handleResult tells the offline case apart by the
								// online flag, not by this value.
								return	null;
				}

				/**
				 * Runs on the main thread through onPostExecute, with null or the exception from
				 * executeRequest. When online, null leads to onResult with the action and both
				 * output fields. An exception is printed and logged, passed to onError, and then
				 * the generic error dialog is shown, so the callback runs before the dialog is
				 * built. When offline, only the no-internet dialog is shown and the listener is
				 * not called.
				 */
				protected void handleResult(Exception	result)	{
								super.onPostExecute(result);
	
								// Catching Throwable means that an exception from the listener, a
								// null listener from the second constructor, or a failure to build
								// a dialog from this context is printed and swallowed instead of
								// reaching the main thread's handler.
								try{
				
												if(online)	{
																// null here covers both a parsed response and an
																// action that matched no branch, so onResult can
																// receive null for both result and resultList.
																if(result	==	null)	{
																				listener.onResult(action, this.result, this.resultList);
																} else {
																				// The stack trace goes to standard error and the
																				// exception's text to AppUtils.logDebug before the
																				// listener hears of the failure.
																				result.printStackTrace();AppUtils.logDebug("------"+result.toString());
																				listener.onError(action, result);
																				// The dialog shows the generic error title and
																				// message string resources, not the exception text,
																				// so every failure looks the same to the user.
																				new AlertDialogHelper(context,
																												context.getResources().getString(R.string.error_title), 
																												context.getResources().getString(R.string.error_message), 
																												context.getResources().getString(android.R.string.ok), "", "");
																															
																} 
												}
												else{
																// Only this path reports the missing connection. No
																// callback fires, so a caller that waits for
																// onResult or onError to finish its own work
																// receives neither.
																new AlertDialogHelper(context,
																				context.getResources().getString(R.string.no_internet_title),   
																				context.getResources().getString(R.string.no_internet_message),
																				context.getResources().getString(android.R.string.ok), "","");
												}
								} catch(Throwable	e)	{
												// Anything thrown while reporting is only printed.
												// The task is already finished at this point, so
												// nothing is retried.
												e.printStackTrace();
								}
				
				}

				/**
				 * The array passed to execute is ignored; the request parameters come only from
				 * the constructor. The value returned is null or an Exception, which onPostExecute
				 * relies on.
				 */
				@Override
				protected Object doInBackground(Object[] params) {
								return executeRequest();
				}

				/**
				 * The cast holds because the background step returns only null or an Exception;
				 * casting null to Exception gives null, which handleResult reads as success.
				 */
				@Override
				protected void onPostExecute(Object result) {
								handleResult((Exception) result);
				}

				/**
				 * Adds no work before the background step. The connectivity check has already
				 * happened in the constructor.
				 */
				@Override
				protected void onPreExecute() {
								super.onPreExecute();
				}
				
				
}
