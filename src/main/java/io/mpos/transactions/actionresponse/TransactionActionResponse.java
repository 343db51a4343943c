/*
 * Empty abstract base type returned by every TransactionActionResponseFactory creation method.
 */
package io.mpos.transactions.actionresponse;

public abstract class TransactionActionResponse {

}
