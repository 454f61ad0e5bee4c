/*
 * Starts and controls card payments or refunds on two kinds of reader: the top-level methods drive
 * a DRD50 payment model, and the object returned by pinPad() drives an RP750x one. Both
 * startTransaction paths check PaymentParams in checkArgs while holding the shared readerLock.
 * When the check passes, the order and client fields are written into Global storage before the
 * model's start is called. Later calls such as stopTransaction, getProgress or selectDevice act on
 * the model stored by the most recent start on that path, so they rely on a start having happened
 * first.
 */
package com.melnenia.lib;

import android.content.Context;
import android.text.TextUtils;

import com.melnenia.lib.beans.Client;
import com.melnenia.lib.beans.Order;
import com.melnenia.lib.logic.Global;
import com.melnenia.lib.models.DRD50PaymentModel;
import com.melnenia.lib.models.PaymentModelIntf;
import com.melnenia.lib.models.RP750xPaymentModel;
import com.melnenia.lib.models.RP750xPaymentModelIntf;
import com.melnenia.lib.rest.params.PaymentParams;
import com.melnenia.lib.utils.FormatUtils;
import com.melnenia.lib.utils.StringUtils;

import java.util.List;

public class MelneNiaApi
{

    /**
     * Passed to checkArgs, where it only decides whether a signature is required.
     */
    public enum ReaderType
    {
        DATECS_DRD50,
        INGENICO_RP750X
    }

    /**
     * checkArgs compares the request's operation type with REFUND, and a REFUND must carry a
     * transaction number.
     */
    public enum OperationType
    {
        PAYMENT,
        REFUND
    }

    /**
     * Created when the class loads, so getInstance always returns this one object.
     */
    private static MelneNiaApi instance = new MelneNiaApi( );

    public static MelneNiaApi getInstance( )
    {
        return instance;
    }

    private MelneNiaApi()
    {
        // Built once here, so every pinPad() call returns the same PinPadApi together with its
        // stored model.
        pinPadInstance = new PinPadApi( );
    }

    /*
        Запуск транзакций синхронизирован, что бы в любой момент времени можно было использовать только 1 ридер
     */

    private Object readerLock = new Object( );
    private PinPadApi pinPadInstance;
    /**
     * Stays null until the first startTransaction, which is why the control methods below test it
     * before use.
     */
    private PaymentModelIntf paymentModel;


    /**
     * Validation, model lookup and start all run inside readerLock, so a pin pad start on another
     * thread waits until this returns. A MelneNiaException from checkArgs leaves paymentModel
     * unchanged.
     */
    public void startTransaction( Context context,
                                  PaymentParams args,
                                  PaymentModelIntf.PaymentModelCallback callback
    ) throws MelneNiaException
    {
        synchronized( readerLock )
        {
            checkArgs( args, ReaderType.DATECS_DRD50, context );
            paymentModel = DRD50PaymentModel.getInstance( );
            // If no DRD50 model instance is available, the call fails with exception code 2
            // instead of starting.
            if( paymentModel == null )
            {
                throw new MelneNiaException( 2, StringUtils.getResourseString( context, "exception_args_unsupported_rp750x" ) );
            }
            paymentModel.start( context, args, callback );
        }
    }

    /**
     * Passes the chosen application index to the DRD50 model; it does nothing before a start.
     */
    public void setApplicationSelected( int index )
    {
        if( paymentModel != null )
        {
            ((DRD50PaymentModel) paymentModel).applicationSelection( index );
        }
    }

    public void stopTransaction( )
    {
        if( paymentModel != null )
        {
            paymentModel.stop( );
        }
    }

    /**
     * Returns 0 when no model has been started yet.
     */
    public double getProgress( )
    {
        return paymentModel != null ? paymentModel.getProgress( ) : 0;
    }

    public int getChargeLevel( )
    {
        return paymentModel != null ? paymentModel.getChargeLevel( ) : 0;
    }

    /**
     * Reads the stored order and client from Global, overwrites only the fields PaymentParams
     * supplies, then writes each record back. Any other stored fields are kept.
     */
    private void saveArgs( PaymentParams args, Context context )
    {
        Order order = Global.getOrderN( context );
        order.setDate( );
        order.setTips( args.getTips( ) );
        order.setAmount( args.getAmount( ) );
        order.setDiscount( args.getDiscount( ) );
        order.setDescription( args.getDescription( ) );
        Global.setOrder( context, order );
        Client client = Global.getClientN( context );
        client.setEmail( args.getMail( ) );
        client.setPhone( args.getPhone( ) );
        client.setSignature( args.getSignature( ) );
        Global.setClient( context, client );
    }

    /**
     * Checks the rules in a fixed order and throws on the first failure, with code 0 for null args
     * and code 1 for a badly formed field. saveArgs is reached only through the final else.
     */
    private void checkArgs( PaymentParams args,
                            ReaderType rType,
                            Context context
    ) throws MelneNiaException
    {
        if( args == null )
        {
            throw new MelneNiaException( 0, StringUtils.getResourseString( context, "exception_args_is_null" ) );
        }
        else if( TextUtils.isEmpty( args.getLogin( ) ) || !FormatUtils.isNumeric( args.getLogin( ) ) )
        {
            throw new MelneNiaException( 1, StringUtils.getResourseString( context, "exception_args_format_login" ) );
        }
        else if( TextUtils.isEmpty( args.getPassword( ) ) && !FormatUtils.isNumeric( args.getPassword( ) ) )
        {
            throw new MelneNiaException( 1, StringUtils.getResourseString( context, "exception_args_format_password" ) );
        }
        else if( args.getAmount( ) == null || args.getAmount( ) < 0 )
        {
            throw new MelneNiaException( 1, StringUtils.getResourseString( context, "exception_args_format_amount" ) );
        }
        else if( args.getDescription( ) == null )
        {
            throw new MelneNiaException( 1, StringUtils.getResourseString( context, "exception_args_format_description" ) );
        }
        else if( args.getOperationType( ) == OperationType.REFUND )
        {
            if( args.getTransactionNumber( ) == null )
            {
                throw new MelneNiaException( 1, StringUtils.getResourseString( context, "exception_args_format_transaction" ) );
            }
        }
        else if( args.getSignature( ) == null && rType != ReaderType.INGENICO_RP750X )
        {
            throw new MelneNiaException( 1, StringUtils.getResourseString( context, "exception_args_format_signature" ) );
        }
        else if( args.getTips( ) < 0 )
        {
            throw new MelneNiaException( 1, StringUtils.getResourseString( context, "exception_args_format_tips" ) );
        }
        else
        {
            saveArgs( args, context );
            return;
        }
    }

    public void changeTestMode( Context context,
                                boolean isOn
    )
    {
        // Stores server id 2 when test mode is on and 0 when it is off.
        Global.setIDServer( context, isOn ? 2 : 0 );
    }


    public PinPadApi pinPad( )
    {
        return pinPadInstance;
    }

    /**
     * An inner class, so its startTransaction locks the same readerLock as the card reader path.
     * Only MelneNiaApi can create it.
     */
    public class PinPadApi
    {

        /**
         * Set by startTransaction. The methods from getBoundedDevices onward call it directly, so
         * they need a prior start.
         */
        private RP750xPaymentModelIntf pinPadPaymentModel;

        private PinPadApi( )
        {
        }

        /**
         * Passes INGENICO_RP750X to checkArgs, so no signature is needed to start; a signature can
         * be handed over later through setSignature.
         */
        public void startTransaction( Context context,
                                      PaymentParams args,
                                      RP750xPaymentModelIntf.PaymentModelCallback callback
        ) throws MelneNiaException
        {
            synchronized( readerLock )
            {
                checkArgs( args, ReaderType.INGENICO_RP750X, context );
                pinPadPaymentModel = RP750xPaymentModel.getInstance( );
                pinPadPaymentModel.start( context, args, callback );
            }
        }

        public void stopTransaction( )
        {
            if( pinPadPaymentModel != null )
                pinPadPaymentModel.stop( );
        }

        /**
         * Static on RP750xPaymentModel, so this and hasLinkedDevice work without a started
         * transaction.
         */
        public void removeLinkedDevice( Context context )
        {
            RP750xPaymentModel.removeLinkedDevice( context );
        }

        public boolean hasLinkedDevice( Context context )
        {
            return RP750xPaymentModel.hasLinkedDevice( context );
        }

        public List<String> getBoundedDevices( )
        {
            return pinPadPaymentModel.getBoundedDevices( );
        }

        public void selectDevice( int deviceIndex )
        {
            pinPadPaymentModel.selectDevice( deviceIndex );
        }

        public boolean canStop( )
        {
            return pinPadPaymentModel.canStop( );
        }

        public void selectApplication( int index )
        {
            pinPadPaymentModel.selectApplication( index );
        }

        public void cancelSelectApplication( )
        {
            pinPadPaymentModel.cancelSelectApplication( );
        }

        public void setSignature( byte[] signature,
                                  Context context
        ) throws MelneNiaException
        {
            // A null or empty signature is rejected with code 3 and never reaches the model.
            if( signature == null || signature.length == 0 )
            {
                throw new MelneNiaException( 3, StringUtils.getResourseString( context, "exception_signature_is_missing" ) );
            }
            pinPadPaymentModel.setSignature( signature );
        }

        public void cancelSignature( )
        {
            pinPadPaymentModel.cancelSignature( );
        }

    }

}
