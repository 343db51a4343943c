package io.mpos.transactions.actionsupport;

/**
 * Implementers give information regarding a {@link io.mpos.transactions.TransactionAction}
 * and all information needed to handle it.
 *
 * Collect your {@link io.mpos.transactions.actionresponse.TransactionActionResponse} by using
 * {@link io.mpos.transactions.actionresponse.TransactionActionResponseFactory}.
 */
public interface TransactionActionSupport {
}
