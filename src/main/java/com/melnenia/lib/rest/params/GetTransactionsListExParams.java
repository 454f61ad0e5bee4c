/*
 * Holds the login, page size, offset and search text for one extended list request. equals and
 * hashCode use all five values and compare the strings null-safely, so two requests match only
 * when every value matches.
 */
package com.melnenia.lib.rest.params;

import java.util.Objects;

/**
 * One page of payment/listEx, optionally filtered by a search text. Equal params are not
 * requested twice in a row (TransactionsListModel), so equals compares every value.
 */
public class GetTransactionsListExParams {

    private String login;
    private String password;
    private int count;
    private int offset;
    private String searchText;

    public GetTransactionsListExParams(String login, String password, int count, int offset,
                                       String searchText) {
        this.login = login;
        this.password = password;
        this.count = count;
        this.offset = offset;
        this.searchText = searchText;
    }

    public String getLogin() {
        return login;
    }

    public String getPassword() {
        return password;
    }

    public int getCount() {
        return count;
    }

    public int getOffset() {
        return offset;
    }

    public String getSearchText() {
        return searchText;
    }

    @Override
    public boolean equals(Object o) {
        // instanceof returns false for null, so comparing with null gives false, and it also
        // accepts subclasses.
        if (!(o instanceof GetTransactionsListExParams))
            return false;
        GetTransactionsListExParams p = (GetTransactionsListExParams) o;
        return count == p.count && offset == p.offset && Objects.equals(login, p.login)
                && Objects.equals(password, p.password) && Objects.equals(searchText, p.searchText);
    }

    @Override
    public int hashCode() {
        // Hashes the same five values that equals compares, so equal objects always get equal
        // hashes.
        return Objects.hash(login, password, count, offset, searchText);
    }
}
