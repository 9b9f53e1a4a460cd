/*
 * Mutable holder for one progress snapshot of a long database operation. It keeps the name and
 * note, units done and total, start and last update times, and elapsed and remaining seconds. It
 * only stores and returns values, with no checks or computing. An instance made with the
 * no-argument constructor has null texts and times and zero numbers until its setters are called.
 */
package ru.dorrara.fx.app.lo;

import java.time.LocalDateTime;

/**
 * Ход длительной операции сессии БД (Get_LongOps_Info), который LOTask передаёт слушателям.
 */
public class PLOInfo {
    private String name;
    private String note;
    /**
     * Nothing ties soFar to total. A caller deriving a fraction, such as 30 of 120 giving 25
     * percent, must guard against a total of zero.
     */
    private int soFar;
    private int total;
    private LocalDateTime startTime;
    private LocalDateTime lastUpdateTime;
    /**
     * Both time spans are whole seconds kept as given, with no check against startTime or
     * lastUpdateTime.
     */
    private int elap;
    private int remain;

    public PLOInfo() {
    }

    /**
     * @param name краткое имя операции
     * @param note описание операции
     */
    public PLOInfo(String name, String note) {
        this.name = name;
        this.note = note;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    /**
     * Выполнено единиц работы.
     */
    public int getSoFar() {
        return soFar;
    }

    public void setSoFar(int soFar) {
        this.soFar = soFar;
    }

    /**
     * Всего единиц работы.
     */
    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public LocalDateTime getStartTime() {
        return startTime;
    }

    public void setStartTime(LocalDateTime startTime) {
        this.startTime = startTime;
    }

    public LocalDateTime getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setLastUpdateTime(LocalDateTime lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    /**
     * Прошло секунд с начала операции.
     */
    public int getElap() {
        return elap;
    }

    public void setElap(int elap) {
        this.elap = elap;
    }

    /**
     * Осталось секунд по оценке сервера.
     */
    public int getRemain() {
        return remain;
    }

    public void setRemain(int remain) {
        this.remain = remain;
    }
}
