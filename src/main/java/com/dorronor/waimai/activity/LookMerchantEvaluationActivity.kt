package com.dorronor.waimai.activity

import androidx.appcompat.app.AppCompatActivity

/** Shows the user's rating of a takeaway order, started with the extras "comment_id" and "peitype". */
class LookMerchantEvaluationActivity : AppCompatActivity()
