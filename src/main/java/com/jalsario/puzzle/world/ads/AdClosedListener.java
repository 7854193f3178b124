package com.jalsario.puzzle.world.ads;

/**
 * Обратный вызов, сообщающий вызвавшему классу, что просмотр объявления завершен,
 * и можно продолжить логику обработки
 */

public interface AdClosedListener {

   /**
    * Called once the ad is dismissed or could not be shown, so the caller can continue.
    */
   void onAdClosed();

}
