/*
 * Three Task entries read from the task1, task5 and task10 keys, each holding an id and a status
 * string.
 */
package com.xm.mingservice.bean;

public class InviteFee {
    private Task task1;
    private Task task5;
    private Task task10;

    public Task getTask1() {
        return task1;
    }

    public Task getTask5() {
        return task5;
    }

    public Task getTask10() {
        return task10;
    }

    /**
     * Being static nested, the class can be created by Gson without an outer instance.
     */
    public static class Task {
        private Long id;
        private String status;

        public Long getId() {
            return id;
        }

        public String getStatus() {
            return status;
        }
    }
}
