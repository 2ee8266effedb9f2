/*
 * Carries one SQL statement through Spring's event mechanism; EncryptItemRecoveryFlagListener
 * receives the event and runs that statement, so the publisher only supplies the SQL and never
 * executes it.
 */
package com.elreno.encrypt.event;

import org.springframework.context.ApplicationEvent;

public class EncryptRecoveryFlagEvent extends ApplicationEvent {

    /**
     * 执行的SQL语句
     */
    private String exeSql;

    public EncryptRecoveryFlagEvent(Object source,String exeSql) {
        super(source);
        this.exeSql = exeSql;
    }

    public String getExeSql() {
        return exeSql;
    }

    public void setExeSql(String exeSql) {
        this.exeSql = exeSql;
    }

}
