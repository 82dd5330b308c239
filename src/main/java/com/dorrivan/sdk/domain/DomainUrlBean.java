/*
 * One candidate host with its weight. compareTo compares the other bean's weight to this one's, so
 * sorting puts heavier hosts first: 5 against 3 gives a negative result.
 */
package com.dorrivan.sdk.domain;

import android.support.annotation.NonNull;

class DomainUrlBean implements Comparable<DomainUrlBean> {
    private String host;
    private int weight;

    @Override
    public int compareTo(@NonNull DomainUrlBean bean) {
        return Integer.compare(bean.weight, weight);
    }

    String getHost() {
        return host;
    }

    int getWeight() {
        return weight;
    }

    void setHost(String host) {
        this.host = host;
    }

    void setWeight(int weight) {
        this.weight = weight;
    }

    @Override
    public String toString() {
        return "{" +
                "host='" + host + '\'' +
                ", weight=" + weight +
                '}';
    }
}
