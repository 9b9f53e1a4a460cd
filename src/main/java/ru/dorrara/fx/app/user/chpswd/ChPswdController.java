/*
 * Runs the password-change form. afterInit reads the current password from the SQL_PLUS connection
 * string, runs the "init" script from def.xml and puts every returned parameter into prefs. The
 * form validator then checks the old password against those values, unless DO_CHPSWD makes the
 * change mandatory, and requires the new and confirmation fields to match. On OK, save calls
 * Set_Up_Password and then commits or rolls back, and the connection provider gets the new
 * password. The validator and checkOldPswd read prefs, so they rely on afterInit having filled it.
 */
package ru.dorrara.fx.app.user.chpswd;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javafx.fxml.FXML;

import javax.persistence.NamedStoredProcedureQueries;
import javax.persistence.NamedStoredProcedureQuery;
import javax.persistence.StoredProcedureParameter;

import ru.dorrara.datacall.CallException;
import ru.dorrara.datacall.SQLCallBuilder;
import ru.dorrara.db.session.SessionEnvironment;
import ru.dorrara.fx.app.AlertException;
import ru.dorrara.fx.app.AppException;
import ru.dorrara.fx.form.Alerts;
import ru.dorrara.fx.form.JInvFXFormController;
import ru.dorrara.fx.form.controls.JInvPasswordField;
import ru.dorrara.fx.form.controls.JInvTextField;
import ru.dorrara.fx.form.valid.Validator;
import ru.dorrara.utils.ConnectionStringFormatEnum;
import ru.dorrara.utils.U;

/**
 * Declares the two server procedures called by name through runClass(ChPswdController.class): a
 * checksum that takes one string, and a getter for the error message.
 */
@NamedStoredProcedureQueries({
    @NamedStoredProcedureQuery(name = "XXI_CheckSum", procedureName = "XXI_CheckSum",
        parameters = {
            @StoredProcedureParameter(name = "XXI_Value", type = String.class)
        }, resultClasses = {
            String.class
        }),
    @NamedStoredProcedureQuery(name = "Get_ErrorMessage", procedureName = "XXI_USER.Get_ErrorMessage",
        resultClasses = {String.class})
})
public class ChPswdController extends JInvFXFormController<Boolean> {

    public static final URL defXml = ChPswdController.class.getResource("plsql/def.xml");
    // The greedy group takes everything from the first slash to the last '@'. For example,
    // scott/pa@ss@db yields pa@ss.
    private static final Pattern pswdPattern = Pattern.compile("\\/(.*)@");
    @FXML
    JInvTextField USER;
    @FXML
    JInvPasswordField OLDPSWD;
    @FXML
    JInvPasswordField NEWPSWD;
    @FXML
    JInvPasswordField CNFPSWD;
    // Holds every output of the init script, keyed by parameter name, plus CLI_OLD_PSWD. Other
    // code reads DO_CHPSWD, CON_TYPE, SRV_OLD_PSWD and result_info from it.
    private final Map<String, Object> prefs = new HashMap<>();

    @Override
    protected void init() throws Exception {
        setTitle(getBundleString("CH_PSWD.TITLE"));
        // save sends this text as Log_Name, so the password being changed always belongs to the
        // session user.
        USER.setReadOnly(true);
        USER.setText(getTaskContext().getUserName());
               
        // A null result means valid. The match check runs only while res is still null, so the
        // first failure is the one reported.
        getValidMan().addFormValidator(new Validator() {

            @Override
            public Result validate(Object obj) {
                Result res = null; 
                // старый пароль проверяется, только если смена пароля не обязательна
                if (!(boolean)prefs.get("DO_CHPSWD")) {
                    try{  
                        if (!checkOldPswd(getOldPswd())) {
                            res = new Result(null, getBundleString("CH_PSWD.MSG.ERR_BAD_OLD_PSWD"));
                        }
                    } catch (Throwable th) {
                        // Errors from the checksum call become a validation result instead of
                        // leaving validate.
                        res = new Result((Exception) th);
                    }
                }
                if (res == null) {
                    if (!getNewPswd().equals(getCnfPswd())) {
                        res = new Result(null, getBundleString("CH_PSWD.MSG.NEW_CNF_EQ"));
                    }
                }
                return res;
            }
        });
    }

    private String getOldPswd() {
        // All three getters uppercase the typed text. Comparisons, the checksum, the saved
        // password and the data source update all use this uppercase form.
        return OLDPSWD.getText().toUpperCase();
    }

    private String getNewPswd() {
        return NEWPSWD.getText().toUpperCase();
    }

    private String getCnfPswd() {
        return CNFPSWD.getText().toUpperCase();
    }

    /* Хеш значения, вычисленный процедурой XXI_CheckSum на сервере */
    private String XXI_CheckSum(String value) throws CallException {
        return (String) SQLCallBuilder.NEW(getTaskContext()).runClass(ChPswdController.class).name("XXI_CheckSum").build().set("XXI_Value", value).execute().getReturnValue();
    }

    // A CON_TYPE equal to the character 'T' compares the typed password with SRV_OLD_PSWD
    // directly. 'F' compares its server checksum instead, and any other value accepts it. For
    // example, with 'F', typing abc sends ABC to XXI_CheckSum.
    private boolean checkOldPswd(String oldPswd) throws Exception {
        if ((boolean) prefs.get("DO_CHPSWD")) {
            return true;
        }
        if ((prefs.get("CON_TYPE").equals('T')) && (!oldPswd.equals(prefs.get("SRV_OLD_PSWD")))) { // сравнение с паролем сервера как есть
            return false;
        }
        if ((prefs.get("CON_TYPE").equals('F')) && (!XXI_CheckSum(oldPswd).equals(prefs.get("SRV_OLD_PSWD")))) { // сравнение с хешем пароля
            return false;
        }
        return true;
    }

    @Override
    protected void afterInit() throws AppException {
        try {
            // The old password comes from the live connection string, not from the form. A string
            // with no slash followed later by '@' aborts init.
            Matcher matcher = pswdPattern.matcher(getTaskContext().getConnectionString(ConnectionStringFormatEnum.SQL_PLUS));
            if (!matcher.find()) {
                throw new IllegalStateException(getBundleString("CH_PSWD.MSG.ERR_NO_DEF_OLD_PSWD"));
            }
            String pswd = matcher.group(1);
            // The listener copies each parameter and value pair it receives into prefs, keyed by
            // the parameter's string form.
            Integer ret = (Integer) SQLCallBuilder.NEW(getTaskContext())
                .url(defXml).name("init")
                .build()
                .set("CLI_OLD_PSWD", pswd)
                .valueListener((p, v) -> {
                    prefs.put(p.toString(), v);
                })
                .execute()
                .getReturnValue();
            // A nonzero return means init failed, and its result_info text becomes the error
            // message.
            if (ret != 0) {
                throw new AppException((String) prefs.get("result_info"));
            }
            // The field is locked because the validator ignores the old password when the change
            // is mandatory.
            if ((boolean) prefs.get("DO_CHPSWD")) {
                    OLDPSWD.setReadOnly(true);
            }
            // Replaces any CLI_OLD_PSWD entry that the listener stored with the extracted value.
            prefs.put("CLI_OLD_PSWD", pswd);
        } catch (AppException ae) {
            throw ae;
        } catch (Throwable th) {
            throw new AppException("Error on execute 'init' script", th);
        }

    }

    private void save() throws Exception {
        Integer res = (Integer) SQLCallBuilder.NEW(getTaskContext())
                .url(defXml).name("Set_Up_Password").build()
                .set("Log_Name", USER.getText())
                .set("Pwd", getNewPswd())
                .execute().getReturnValue();
        // A nonzero result rolls back and raises an AlertException carrying the server's
        // Get_ErrorMessage text. Zero commits.
        if (res != 0) {
            getTaskContext().rollback();
            throw new AlertException((String) SQLCallBuilder.NEW(getTaskContext()).runClass(ChPswdController.class).name("Get_ErrorMessage").build().execute().getReturnValue());
        } else {
            getTaskContext().commit();
        }
    }

    @Override
    protected boolean onOK() {
        try{
            save();
            // This runs only after save has committed. If this update fails, the server password
            // has already changed.
            SessionEnvironment.getInstance().getConnectionProvider().applyDataSourceCfg(U.toMap("password", getNewPswd()));
            Alerts.info(getViewContext(), null, getBundleString("CH_PSWD.MSG.PSWD_CH_OK"));
            return true;
        } catch (Throwable th) {
            // Failures from save, the config update or the alert go to handleException, and onOK
            // returns false.
            handleException(th);
            return false;
        }
    }

}
