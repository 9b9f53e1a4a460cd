package ru.dorrara.fx.form.valid;

import java.util.ArrayList;
import java.util.List;

/**
 * Менеджер проверок формы: валидаторы формы выполняются по OK в порядке добавления.
 */
public class ValidMan {

    /**
     * Order matters, because only the first failing validator's result is reported.
     */
    private final List<Validator> formValidators = new ArrayList<>();

    public void addFormValidator(Validator validator) {
        formValidators.add(validator);
    }

    /**
     * Первый неуспешный результат валидаторов формы (объект проверки - obj) или null, если все
     * проверки пройдены.
     */
    public Validator.Result validateForm(Object obj) {
        for (Validator v : formValidators) {
            Validator.Result res = v.validate(obj);
            // Null means passed. After the first failure the later validators do not run, and an
            // empty list yields null.
            if (res != null) {
                return res;
            }
        }
        return null;
    }

}
