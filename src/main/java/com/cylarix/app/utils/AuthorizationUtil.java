package com.cylarix.app.utils;

/**
 * Each right is a distinct bit, so one long holds any set of rights; a new right needs an unused
 * bit.
 */
public class AuthorizationUtil {
    /**
     * 无任何权限
     */
    public static final long aNoAnyAuthorized = 0;
    /**
     * 医院概况
     */
    public static final long aHospitalOverview = 0x0001;
    /**
     * 收支概况
     */
    public static final long aIncomeStatement = 0x0002;//10
    /**
     * 收支分析
     */
    public static final long aIncomeRecord = 0x0004;//100
    /**
     * 分类录入
     */
    public static final long aCategoryEngage = 0x0008;//1000
    /**
     * 员工绩效
     */
    public static final long aStaffPerformance = 0x0010;//10000
    /**
     * 员工记录
     */
    public static final long aStaffRecord = 0x0020;//100000

    /**
     * 预约安排：增、删、改
     */
    public static final long aAnAppointment = 0x0040;//1000000

    /**
     * 支出记录
     */
    public static final long aExpensesRecord = 0x0080;//10000000

    /**
     * 添加支出记录权限：only具有添加支出记录权限方能：查看当前支出记录，添加支出记录
     */
    public static final long aAddExpensesRecord = 0x0100;//100000000
    /**
     * 管理设置
     */
    public static final long aManagerConfigure = 0x0200;//1000000000

    private static AuthorizationUtil instance = null;

    public static AuthorizationUtil getInstance() {
        if (instance == null) {
            synchronized (AuthorizationUtil.class) {
                instance = new AuthorizationUtil();
            }
        }

        return instance;
    }

    /**
     * 授权
     */
    public long grantAuth(long o, long n) {
        // Setting an already held bit changes nothing; e.g. grantAuth(0x0001, 0x0006) gives
        // 0x0007.
        // 并集运算
        return o | n;
    }

    /**
     * 取消授权
     */
    public long cancelAuth(long o, long n) {
        // Only bits set in n are cleared; e.g. cancelAuth(0x0007, 0x0002) gives 0x0005.
        // 清除对应权限位
        return o & ~n;
    }
}
