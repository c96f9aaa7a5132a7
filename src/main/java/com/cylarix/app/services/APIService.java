/*
 * Declares the HTTP endpoints of the clinic backend as a Retrofit interface, along with the base
 * API address and the links to web pages shown in a webview. Every endpoint is a POST to a
 * relative path and returns an RxJava Observable that emits the response parsed into a model type.
 * Almost all calls take the whole request as one RequestBody built by the caller; setUnFixedCharge
 * alone is multipart and sends a map of named parts. The finance, hospital management,
 * authorization and login endpoints share no state here, so screens can call them in any order
 * they need.
 */
package com.cylarix.app.services;

import com.squareup.okhttp.RequestBody;
import com.cylarix.app.models.AuthModel;
import com.cylarix.app.models.BussinessInfoModel;
import com.cylarix.app.models.CatgoryRevenueModel;
import com.cylarix.app.models.EmployeeRecordsModel;
import com.cylarix.app.models.ExpanditureModel;
import com.cylarix.app.models.FixOutModel;
import com.cylarix.app.models.GetNotificatinPushModel;
import com.cylarix.app.models.HoustonRecordsModel;
import com.cylarix.app.models.IncomeStatementModel;
import com.cylarix.app.models.PetAppointModel;
import com.cylarix.app.models.ResultModel;
import com.cylarix.app.models.SelectTypeModel;
import com.cylarix.app.models.SpecialCatgoryModel;
import com.cylarix.app.models.SpecialEmployeeTimeLineModel;
import com.cylarix.app.models.StaffPerformanceModel;
import com.cylarix.app.models.UpdateAuthModel;
import com.cylarix.app.models.WorkListModel;
import com.cylarix.app.models.WorkManageAuthModel;

import java.util.Map;

import retrofit.http.Body;
import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.PartMap;

import rx.Observable;

public interface APIService {
    /**
     * Interface fields are static and final, so the system property is read once when the
     * interface is initialized, and the default is used when it is unset. The trailing slash
     * matters if this serves as a base address: joining Login/Login gives .../api/Login/Login,
     * while without the slash the last segment would be replaced.
     */
    String url = System.getProperty("clinic.api.url", "http://api.clinicapp.example/api/");
    //公共webview链接
    String webview_server = System.getProperty("clinic.web.url", "http://203.0.113.10:1001/App");
    /**
     * Built by concatenation at initialization, so with the default it is the webview address plus
     * /commonproblem. A property set later does not change it.
     */
    String common_problem = webview_server + "/commonproblem";
    String about_us = webview_server + "/aboutus";


    /**
     * The request fields are not fixed here; they come entirely from the body the caller builds,
     * and the reply is read as a ResultModel.
     */
    @POST("Authorization/SetAuthorization")
    Observable<ResultModel> setEmployeeAuth (@Body RequestBody body);

    @POST("finance/SetNotificationSetting")
    Observable<ResultModel> setNotificationSetting (@Body RequestBody body);
    /**
     * This method and getWorkerAuthList post to the same path. The caller chooses which model the
     * response is parsed into by picking the method.
     */
    @POST("Authorization/GetWorkerAuthorizationList")
    Observable<EmployeeRecordsModel> getSpecialWorkerAuthList (@Body RequestBody body);
    @POST("Authorization/GetWorkerAuthorizationList")
    Observable<WorkManageAuthModel> getWorkerAuthList (@Body RequestBody body);

    /*登陆*/
    @POST("Login/Login")
    Observable<AuthModel> login (@Body RequestBody body);
    /*获取更新授权项*/
    @POST("Authorization/GetAuthorizationList")
    Observable<UpdateAuthModel> getAuthorizationList (@Body RequestBody body);

    /*设置固定支出*/
    @POST("Finance/SetFixedCharge")
    Observable<ResultModel> addFixOut (@Body RequestBody body);
    /*删除固定支出*/
    @POST("Finance/DeleteFixedCharge")
    Observable<ResultModel> deleteFixedCharge (@Body RequestBody body);
    /*获取营业信息*/
    @POST("Finance/GetBusinessInfo")
    Observable<BussinessInfoModel> getBussinessInfo (@Body RequestBody body);
    /*营业详情-分类营收*/
    @POST("Finance/GetClassifiedRevenueDetail")
    Observable<SpecialCatgoryModel> getClassifiedRevenueDetail (@Body RequestBody body);

    /*营业详情-分类营收列表*/
    @POST("Finance/GetClassifiedRevenueList")
    Observable<CatgoryRevenueModel> getClassifiedRevenueList (@Body RequestBody body);

    /*员工作息表*/
    @POST("HospitalManagement/GetEmployeeWorkList")
    Observable<WorkListModel> getEmployeeWorkList (@Body RequestBody body);

    /*员工考勤*/
    @POST("HospitalManagement/GetWorkRecord")
    Observable<EmployeeRecordsModel> getEmployeeWorkRecord (@Body RequestBody body);


    /*非固定支出*/
    @POST("Finance/GetUnFixedChargeList")
    Observable<ExpanditureModel> getExpanditure (@Body RequestBody body);

    /*固定支出*/
    @POST("Finance/GetFixedChargeList")
    Observable<FixOutModel> getFixOut (@Body RequestBody body);

    /*各种收支*/
    @POST("Finance/GetGlobalFinance")
    Observable<IncomeStatementModel> getGlobalFinance (@Body RequestBody body);

    /*日志*/
    @POST("Finance/GetJournalList")
    Observable<HoustonRecordsModel> getHoustonRecords (@Body RequestBody body);

    /*获取推送信息*/
    @POST("Finance/GetNotificationSetting")
    Observable<GetNotificatinPushModel> getNotificationSetting (@Body RequestBody body);
    /*付费类型*/
    @POST("finance/GetPayTypeList")
    Observable<SelectTypeModel> getPayTypeList (@Body RequestBody body);
    /*员工业绩*/
    @POST("Finance/GetPersonnelPerformance")
    Observable<StaffPerformanceModel> getPersonnelPerformance (@Body RequestBody body);
    /*员工特殊项分类详情*/
    @POST("HospitalManagement/GetWorkRecordDetail")
    Observable<SpecialEmployeeTimeLineModel> getSpecialRecords (@Body RequestBody body);
    /**
     * Posts an appointment and parses the reply as EmployeeRecordsModel, whereas the other set
     * methods here read theirs as ResultModel.
     */
    @POST("HospitalManagement/SetAppointment")
    Observable<EmployeeRecordsModel> setAppoint (@Body RequestBody body);
     /*设置营业时间*/
    @POST("HospitalManagement/SetBusinessHours")
    Observable<ResultModel> setBussinessTime (@Body RequestBody body);
     /*设置员工作息时间*/
    @POST("HospitalManagement/SetWork")
    Observable<ResultModel> setEmployeeWork (@Body RequestBody body);

    /*设置非固定支出*/
    @Multipart
    @POST("Finance/SetUnFixedCharge")
    Observable<ResultModel> setUnFixedCharge (@PartMap Map<String, RequestBody> map);

    /*约诊列表*/
    @POST("HospitalManagement/GetAppointmentList")
    Observable<PetAppointModel.PetAppointListModel> getAppointList (@Body RequestBody body);
    /*修改约诊时间*/
    @POST("HospitalManagement/UpdateAppointmentTime")
    Observable<ResultModel> updateAppointTime (@Body RequestBody body);
    /*修改约诊状态*/
    @POST("HospitalManagement/UpdateAppointmentState")
    Observable<ResultModel> updateAppointState (@Body RequestBody body);

}
