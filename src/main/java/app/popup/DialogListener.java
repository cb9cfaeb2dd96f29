package app.popup;

/**
 * 팝업 다이얼로그에서 호출하는 콜백 규격
 */
public interface DialogListener {
    //onStart
    void onDialogStart();
    //onStop
    void onDialogStop();
    //뒤로가기
    int onBackPressedHandled();
    //1: 왼쪽 또는 닫기, 2: 하단, 3: 오른쪽 버튼
    void onButtonClick(int type);
}
