/*
 * Holds the login, page size, offset and transaction type for one list request, compared by value
 * so a repeated request can be recognized. Unlike the Ex variant, it filters by type instead of by
 * search text.
 */
package com.melnenia.lib.rest.params;

import com.melnenia.lib.models.TransactionsListModel;

import java.util.Objects;

/**
 * One page of payment/list. Equal params are not requested twice in a row
 * (TransactionsListModel), so equals compares every value.
 */
public class GetTransactionsListParams {

    private String login;
    private String password;
    private int count;
    private int offset;
    private TransactionsListModel.TransactionType type;

    public GetTransactionsListParams(String login, String password, int count, int offset,
                                     TransactionsListModel.TransactionType type) {
        this.login = login;
        this.password = password;
        this.count = count;
        this.offset = offset;
        this.type = type;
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

    public TransactionsListModel.TransactionType getType() {
        return type;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof GetTransactionsListParams))
            return false;
        GetTransactionsListParams p = (GetTransactionsListParams) o;
        // type is an enum, so == compares it correctly, and two null types count as equal.
        return count == p.count && offset == p.offset && type == p.type
                && Objects.equals(login, p.login) && Objects.equals(password, p.password);
    }

    @Override
    public int hashCode() {
        // Uses the same five values as equals, so equal params hash alike, for example as keys in
        // a HashMap.
        return Objects.hash(login, password, count, offset, type);
    }
}
