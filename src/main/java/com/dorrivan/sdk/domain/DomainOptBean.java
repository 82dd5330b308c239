/*
 * Holds the candidate hosts that JsonDecrypt parses from the decrypted domain data.
 */
package com.dorrivan.sdk.domain;

import java.util.List;

public class DomainOptBean {

    private List<DomainUrlBean> domainUrlList;

    public List<DomainUrlBean> getDomainUrlList() {
        return domainUrlList;
    }

    public void setDomainUrlList(List<DomainUrlBean> domainUrlList) {
        this.domainUrlList = domainUrlList;
    }

    @Override
    public String toString() {
        // Iterates the list directly, so calling this while the list is null throws
        // NullPointerException.
        StringBuilder sb = new StringBuilder();
        for (DomainUrlBean bean : domainUrlList) {
            sb.append(bean.toString());
        }
        return "DomainOptBean{" +
                "List=" + sb.toString() +
                '}';
    }
}
